// Stand-in for the host's compiler output record: an output path and the source file it came from.
package com.intellij.compiler.impl.javaCompiler;

import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.vfs.VirtualFile;

public class OutputItemImpl implements TranslatingCompiler.OutputItem {
    private final String myOutputPath;
    private final VirtualFile mySourceFile;

    public OutputItemImpl(String outputPath, VirtualFile sourceFile) {
        myOutputPath = outputPath;
        mySourceFile = sourceFile;
    }

    @Override
    public String getOutputPath() {
        return myOutputPath;
    }

    @Override
    public VirtualFile getSourceFile() {
        return mySourceFile;
    }
}
