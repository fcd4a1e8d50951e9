// Stand-in for the debugger's helpers: whether a file is debuggable on the JVM.
package com.intellij.debugger.engine;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiFile;

public class DebuggerUtils {
    public static boolean supportsJVMDebugging(FileType type) {
        return type instanceof LanguageFileType && ((LanguageFileType) type).isJVMDebuggingSupported();
    }

    public static boolean supportsJVMDebugging(PsiFile file) {
        return file instanceof PsiClassOwner;
    }
}
