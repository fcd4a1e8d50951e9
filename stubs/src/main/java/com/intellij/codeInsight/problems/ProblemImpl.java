// Stand-in for the host's problem record: a highlight reported against a file.
package com.intellij.codeInsight.problems;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.problems.Problem;

public class ProblemImpl implements Problem {
    private final VirtualFile myFile;
    private final HighlightInfo myHighlightInfo;

    /**
     * isSyntax is dropped here; the platform's record keeps it.
     */
    public ProblemImpl(VirtualFile virtualFile, HighlightInfo highlightInfo, boolean isSyntax) {
        myFile = virtualFile;
        myHighlightInfo = highlightInfo;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return myFile;
    }

    @Override
    public String toString() {
        return "Problem: " + myFile + " " + myHighlightInfo.getStartOffset() + "-" + myHighlightInfo.getEndOffset();
    }
}
