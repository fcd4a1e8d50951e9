// Stand-in for the platform's language: a locale code ("en_US") with its display name.
package com.elnovio.commons.metadata.i18n.config;

import java.util.Locale;

public class GWLanguage {
    private final String _code;

    public GWLanguage(String code) {
        _code = code;
    }

    /** The language of a locale code such as "fr_CA" or "de". */
    public static GWLanguage parseLocaleCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            throw new IllegalArgumentException("No locale code");
        }
        return new GWLanguage(code.trim());
    }

    static Locale toJavaLocale(String code) {
        String[] parts = code.split("_", 3);
        return parts.length == 1 ? new Locale(parts[0]) : parts.length == 2 ? new Locale(parts[0], parts[1])
            : new Locale(parts[0], parts[1], parts[2]);
    }

    public String getCode() {
        return _code;
    }

    public String getName() {
        return getJavaLocale().getDisplayName(Locale.ENGLISH);
    }

    public Locale getJavaLocale() {
        return toJavaLocale(_code);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GWLanguage && _code.equalsIgnoreCase(((GWLanguage) o)._code);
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
