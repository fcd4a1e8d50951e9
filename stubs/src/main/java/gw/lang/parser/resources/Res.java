// Stand-in for the parser's message keys and their texts.
package gw.lang.parser.resources;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class Res {
    private static final Map<ResourceKey, String> TEXTS = new HashMap<>();

    /**
     * Only these ten keys carry texts here, while Gosu's Res defines many more; any other key here
     * yields its bare name as the message.
     */
    public static final ResourceKey MSG_ANY = key("MSG_ANY", "{0}");
    public static final ResourceKey MSG_UNEXPECTED_TOKEN = key("MSG_UNEXPECTED_TOKEN", "Unexpected token: {0}");
    public static final ResourceKey MSG_CONDITIONAL_EXPRESSION_EXPECTS_BOOLEAN = key("MSG_CONDITIONAL_EXPRESSION_EXPECTS_BOOLEAN", "Conditional expression expects a boolean");
    public static final ResourceKey MSG_IMPLICIT_COERCION_WARNING = key("MSG_IMPLICIT_COERCION_WARNING", "Implicit coercion from {0} to {1}");
    public static final ResourceKey MSG_MISSING_RETURN = key("MSG_MISSING_RETURN", "Missing return statement");
    public static final ResourceKey MSG_NO_METHOD_DESCRIPTOR_FOUND_FOR_METHOD = key("MSG_NO_METHOD_DESCRIPTOR_FOUND_FOR_METHOD", "No function named {0} found on type {1}");
    public static final ResourceKey MSG_NO_PROPERTY_DESCRIPTOR_FOUND = key("MSG_NO_PROPERTY_DESCRIPTOR_FOUND", "No property named {0} found on type {1}");
    public static final ResourceKey MSG_TYPE_MISMATCH = key("MSG_TYPE_MISMATCH", "Type mismatch: expected {0}, found {1}");
    public static final ResourceKey MSG_BAD_IDENTIFIER_NAME = key("MSG_BAD_IDENTIFIER_NAME", "Could not resolve symbol {0}");
    public static final ResourceKey MSG_SYNTAX_ERROR = key("MSG_SYNTAX_ERROR", "Syntax error");

    private static ResourceKey key(String name, String text) {
        ResourceKey key = new ResourceKey(name);
        TEXTS.put(key, text);
        return key;
    }

    public static String get(ResourceKey key, Object... args) {
        String text = TEXTS.getOrDefault(key, key.getKey());
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
