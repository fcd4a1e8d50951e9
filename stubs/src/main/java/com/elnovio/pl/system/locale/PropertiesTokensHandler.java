// Stand-in for the platform's display-key token handling: replaces {0}, {1} ... in a display key value by arguments and rejects malformed tokens.
package com.elnovio.pl.system.locale;

import java.util.Locale;

public class PropertiesTokensHandler {
    private PropertiesTokensHandler() {
    }

    /**
     * Replaces each {n} by {@code args[n]} ({@code missing} when there is no such argument). '' is a quote, text in
     * single quotes is literal. IllegalArgumentException for an unclosed brace or a non-numeric token.
     */
    public static String replaceTokens(String value, Object[] args, String missing, Locale locale) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            if (c == '\'') {
                int end = value.indexOf('\'', i + 1);
                if (end == i + 1) {
                    out.append('\'');
                    i += 2;
                    continue;
                }
                if (end < 0) {
                    throw new IllegalArgumentException("Unclosed quote in: " + value);
                }
                out.append(value, i + 1, end);
                i = end + 1;
            } else if (c == '{') {
                int end = value.indexOf('}', i);
                if (end < 0) {
                    throw new IllegalArgumentException("Unclosed token in: " + value);
                }
                String token = value.substring(i + 1, end).trim();
                int comma = token.indexOf(',');
                String index = comma < 0 ? token : token.substring(0, comma).trim();
                if (!index.matches("\\d+")) {
                    throw new IllegalArgumentException("Bad token {" + token + "} in: " + value);
                }
                int n = Integer.parseInt(index);
                Object arg = args != null && n < args.length ? args[n] : null;
                out.append(arg != null ? String.valueOf(arg) : missing);
                i = end + 1;
            } else if (c == '}') {
                throw new IllegalArgumentException("Unopened token in: " + value);
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }
}
