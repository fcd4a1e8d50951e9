// Stand-in for the debugger's source position: a file and a zero-based line.
package com.intellij.debugger;

import com.intellij.psi.PsiFile;

public abstract class SourcePosition {
    public abstract PsiFile getFile();

    public abstract int getLine();

    public static SourcePosition createFromLine(PsiFile file, int line) {
        return new SourcePosition() {
            @Override
            public PsiFile getFile() {
                return file;
            }

            @Override
            public int getLine() {
                return line;
            }
        };
    }
}
