// Stand-in for the runtime's escaping of text into a script string literal.
package gw.util;

public class GosuEscapeUtil {
    public static String escapeForGosuStringLiteral(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                case '$': sb.append("\\$"); break;
                case '<': sb.append("\\<"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
