// Stand-in for the platform's parsed display-key expression (displaykey.A.B(args)): the key.
package com.elnovio.pl.system.locale;

public class DisplayKeyNode {
    public static final String PREFIX = "displaykey.";

    /** The referenced key. */
    public static class Value {
        private final String _key;

        public Value(String key) {
            _key = key;
        }

        public String getKey() {
            return _key;
        }
    }

    private final Value _value;

    public DisplayKeyNode(String key) {
        _value = new Value(key);
    }

    /** Parses "displaykey.A.B" or "displaykey.A.B(x, y)"; null when the text is not a display key expression. */
    public static DisplayKeyNode parse(String expression) {
        if (expression == null) {
            return null;
        }
        String text = expression.trim();
        if (!text.startsWith(PREFIX)) {
            return null;
        }
        String rest = text.substring(PREFIX.length());
        int paren = rest.indexOf('(');
        if (paren >= 0) {
            if (!rest.endsWith(")")) {
                return null;
            }
            rest = rest.substring(0, paren).trim();
        }
        return IdentifierUtil.isValidIdentifier(rest, true, true) ? new DisplayKeyNode(rest) : null;
    }

    public Value getValue() {
        return _value;
    }
}
