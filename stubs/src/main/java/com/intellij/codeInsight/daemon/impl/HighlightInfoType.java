// Stand-in for the host's highlight kinds: a kind is its severity.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;

public class HighlightInfoType {
    public static final HighlightInfoType ERROR = new HighlightInfoType(HighlightSeverity.ERROR);
    public static final HighlightInfoType WARNING = new HighlightInfoType(HighlightSeverity.WARNING);
    public static final HighlightInfoType INFORMATION = new HighlightInfoType(HighlightSeverity.INFORMATION);

    private final HighlightSeverity mySeverity;

    public HighlightInfoType(HighlightSeverity severity) {
        mySeverity = severity;
    }

    public HighlightSeverity getSeverity() {
        return mySeverity;
    }
}
