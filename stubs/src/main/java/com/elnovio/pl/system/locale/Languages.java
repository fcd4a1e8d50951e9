// Stand-in for the platform's languages service: the installed languages and their display keys.
package com.elnovio.pl.system.locale;

import com.elnovio.commons.metadata.i18n.config.GWLanguage;

public interface Languages {
    void start();

    GWLanguage[] getAllLocales();

    /** The display key's text in the language, falling back to broader and default languages; the key when none has it. */
    String getPropertyInLocale(GWLanguage language, String key);

    /** The display key's text as written in the language's own file (with {@code useFallback}, in a fallback language). */
    String getRawPropertyInLocale(GWLanguage language, String key, boolean useFallback);
}
