// Stand-in for the platform's factory of the configured locales and languages.
package com.elnovio.commons.metadata.i18n;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.i18n.config.GWLocale;

import java.util.List;

public interface LocaleFactory {
    /** The locale with this code (e.g. "en_US"), or null when it is not configured. */
    GWLocale getLocaleByCode(String code);

    GWLanguage getLanguageByCode(String code);

    GWLocale getDefaultLocale();

    GWLanguage getDefaultLanguage();

    List<GWLanguage> getAllLanguages();
}
