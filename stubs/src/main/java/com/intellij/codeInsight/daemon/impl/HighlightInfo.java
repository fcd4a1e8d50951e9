// Stand-in for the host's highlight record: its text range, made through a builder.
package com.intellij.codeInsight.daemon.impl;

public class HighlightInfo {
    public final int startOffset;
    public final int endOffset;

    private HighlightInfo(int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /**
     * The type argument is ignored in this stub, unlike IntelliJ, whose built info keeps it.
     */
    public static Builder newHighlightInfo(HighlightInfoType type) {
        return new Builder();
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public static class Builder {
        private int myStart;
        private int myEnd;

        public Builder range(int start, int end) {
            myStart = start;
            myEnd = end;
            return this;
        }

        public HighlightInfo createUnconditionally() {
            return new HighlightInfo(myStart, myEnd);
        }
    }
}
