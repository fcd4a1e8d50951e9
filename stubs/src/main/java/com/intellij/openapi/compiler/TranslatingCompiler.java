// Stand-in for the platform's compiler that turns source files into output files.
package com.intellij.openapi.compiler;

import com.intellij.openapi.vfs.VirtualFile;

public interface TranslatingCompiler {
    interface OutputItem {
        String getOutputPath();

        VirtualFile getSourceFile();
    }
}
