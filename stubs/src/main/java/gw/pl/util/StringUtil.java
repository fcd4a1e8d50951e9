// Stand-in for the platform's string helpers.
package gw.pl.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Null input gives null here rather than an exception, except that isEmpty gives true and
 * asStringOrEmpty gives an empty string; tokenize keeps empty parts, so "a,,b" split on ',' gives
 * "a", "" and "b", and null gives no parts.
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String asStringOrNull(Object o) {
        return o == null ? null : o.toString();
    }

    public static String asStringOrEmpty(Object o) {
        return o == null ? "" : o.toString();
    }

    public static String capitalizeFirstChar(String s) {
        return isEmpty(s) ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** The text with HTML's special characters replaced by entities. */
    public static String htmlEncode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A Java identifier made from the text: invalid characters dropped, a leading digit prefixed with '_'. */
    public static String makeIdentifier(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (sb.length() == 0 ? Character.isJavaIdentifierStart(c) || Character.isDigit(c) : Character.isJavaIdentifierPart(c)) {
                if (sb.length() == 0 && Character.isDigit(c)) {
                    sb.append('_');
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The parts of the text between separators, trimmed. */
    public static String[] tokenize(String s, char separator) {
        List<String> result = new ArrayList<>();
        if (s != null) {
            int start = 0;
            for (int i = 0; i <= s.length(); i++) {
                if (i == s.length() || s.charAt(i) == separator) {
                    result.add(s.substring(start, i).trim());
                    start = i + 1;
                }
            }
        }
        return result.toArray(new String[0]);
    }
}
