// Stand-in for the platform's identifier check for names typed by users (entities, typelists, display keys).
package com.elnovio.pl.system.locale;

public class IdentifierUtil {
    private IdentifierUtil() {
    }

    /**
     * True for a Java-style identifier; {@code allowDots} also takes dotted paths of identifiers,
     * {@code allowUnderscores} lets '_' appear in the parts.
     */
    public static boolean isValidIdentifier(String name, boolean allowDots, boolean allowUnderscores) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        String[] parts = allowDots ? name.split("\\.", -1) : new String[]{name};
        for (String part : parts) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0)) || part.charAt(0) == '$') {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || c == '$' || (c == '_' && !allowUnderscores)) {
                    return false;
                }
            }
        }
        return true;
    }
}
