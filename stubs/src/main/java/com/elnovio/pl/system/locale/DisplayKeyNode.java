// Stand-in for the platform's parsed display-key expression (displaykey.A.B(args)): the key.
package com.elnovio.pl.system.locale;

import java.util.ArrayList;
import java.util.List;

public class DisplayKeyNode {
    public static final String PREFIX = "displaykey.";

    /** The referenced key. */
    public static class Value {
        private final String _key;

        public Value(String key, List<String> args) {
            _key = key;
        }

        public String getKey() {
            return _key;
        }
    }

    private final Value _value;

    public DisplayKeyNode(String key, List<String> args) {
        _value = new Value(key, args == null ? new ArrayList<>() : args);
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
        List<String> args = new ArrayList<>();
        int paren = rest.indexOf('(');
        if (paren >= 0) {
            if (!rest.endsWith(")")) {
                return null;
            }
            String inner = rest.substring(paren + 1, rest.length() - 1).trim();
            if (!inner.isEmpty()) {
                for (String arg : inner.split(",")) {
                    args.add(arg.trim());
                }
            }
            rest = rest.substring(0, paren).trim();
        }
        return IdentifierUtil.isValidIdentifier(rest, true, true) ? new DisplayKeyNode(rest, args) : null;
    }

    public Value getValue() {
        return _value;
    }
}
