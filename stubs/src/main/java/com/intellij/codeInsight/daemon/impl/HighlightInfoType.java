// Stand-in for the host's highlight kinds.
package com.intellij.codeInsight.daemon.impl;

public class HighlightInfoType {
    public static final HighlightInfoType INFORMATION = new HighlightInfoType();
}
