// Stand-in for the host's highlight record: kind, severity, text range and description, made through a builder.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;

public class HighlightInfo {
    public final HighlightInfoType type;
    public final int startOffset;
    public final int endOffset;
    private final String myDescription;

    private HighlightInfo(HighlightInfoType type, int startOffset, int endOffset, String description) {
        this.type = type;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        myDescription = description;
    }

    public static Builder newHighlightInfo(HighlightInfoType type) {
        return new Builder(type);
    }

    public HighlightSeverity getSeverity() {
        return type.getSeverity();
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public String getDescription() {
        return myDescription;
    }

    public static class Builder {
        private final HighlightInfoType myType;
        private int myStart;
        private int myEnd;
        private String myDescription;

        private Builder(HighlightInfoType type) {
            myType = type;
        }

        public Builder range(int start, int end) {
            myStart = start;
            myEnd = end;
            return this;
        }

        public Builder descriptionAndTooltip(String description) {
            myDescription = description;
            return this;
        }

        public HighlightInfo createUnconditionally() {
            return new HighlightInfo(myType, myStart, myEnd, myDescription);
        }

        public HighlightInfo create() {
            return createUnconditionally();
        }
    }
}
