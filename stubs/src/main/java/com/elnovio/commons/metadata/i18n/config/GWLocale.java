// Stand-in for the platform's locale: a code such as "en_US" whose parent is the shorter code ("en").
package com.elnovio.commons.metadata.i18n.config;

public class GWLocale {
    /** The display key file in each locale folder. */
    public static final String DISPLAY_KEY_FILE_NAME = "display.properties";

    private final String _code;

    public GWLocale(String code) {
        _code = code;
    }

    public String getCode() {
        return _code;
    }

    /** The locale one level less specific ("en_US" -> "en"), or null for a language-only code. */
    public GWLocale getParent() {
        int cut = _code.lastIndexOf('_');
        return cut <= 0 ? null : new GWLocale(_code.substring(0, cut));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GWLocale && _code.equalsIgnoreCase(((GWLocale) o)._code);
    }

    @Override
    public int hashCode() {
        return _code.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return _code;
    }
}
