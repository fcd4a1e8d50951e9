// Stand-in for the platform's workflow timeout: parses a time delta written as <W>d<X>h<Y>m (each part optional).
package com.elnovio.pl.system.workflow.engine.config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkflowTimeout {
    private static final Pattern DELTA = Pattern.compile("\\s*(?:(\\d+)\\s*d)?\\s*(?:(\\d+)\\s*h)?\\s*(?:(\\d+)\\s*m)?\\s*", Pattern.CASE_INSENSITIVE);

    private WorkflowTimeout() {
    }

    /** The delta in milliseconds; NumberFormatException when the text is not of the form WdXhYm. */
    public static long parseTimeDelta(String text) {
        if (text == null) {
            throw new NumberFormatException("null time delta");
        }
        Matcher m = DELTA.matcher(text);
        if (!m.matches() || (m.group(1) == null && m.group(2) == null && m.group(3) == null)) {
            throw new NumberFormatException("Not a time delta of the form WdXhYm: " + text);
        }
        long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
        long hours = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
        long minutes = m.group(3) == null ? 0 : Long.parseLong(m.group(3));
        return ((days * 24 + hours) * 60 + minutes) * 60_000L;
    }
}
