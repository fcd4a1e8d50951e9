// Stand-in for the debugger's message bundle: the few messages the project asks for, formatted with their arguments.
package com.intellij.debugger;

import java.text.MessageFormat;
import java.util.Map;

public class DebuggerBundle {
    private static final Map<String, String> MESSAGES = Map.of(
            "breakpoint.log.message", "Breakpoint reached at {0}");

    public static String message(String key, Object... params) {
        String pattern = MESSAGES.get(key);
        return pattern == null ? key : MessageFormat.format(pattern, params);
    }
}
