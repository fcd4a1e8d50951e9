// Stand-in for the platform's provider of the current locale and language.
package com.elnovio.commons.metadata.i18n;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.i18n.config.GWLocale;

public interface CurrentLocaleProvider {
    GWLocale getCurrentLocale();

    GWLanguage getCurrentLanguage();

    /** Forgets an explicitly chosen language (providers without one have nothing to forget). */
    default void clearLanguage() {
    }

    /** Forgets an explicitly chosen locale. */
    default void clearLocale() {
    }
}
