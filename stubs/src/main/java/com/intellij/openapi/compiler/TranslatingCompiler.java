// Stand-in for the platform's compiler that turns source files into output files.
package com.intellij.openapi.compiler;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public interface TranslatingCompiler {
    /** Whether the compiler takes the file. */
    boolean isCompilableFile(VirtualFile file, CompileContext context);

    /** Compiles the files (each one the compiler takes), reporting to the context and adding the output items. */
    void compile(CompileContext context, VirtualFile[] files, List<OutputItem> outputItems);

    interface OutputItem {
        String getOutputPath();

        VirtualFile getSourceFile();
    }
}
