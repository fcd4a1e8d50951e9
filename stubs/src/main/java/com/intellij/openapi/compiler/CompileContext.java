// Stand-in for the platform's compile session: collects messages and maps files to modules.
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import org.jetbrains.annotations.Nullable;

public interface CompileContext {
    Project getProject();

    void addMessage(CompilerMessageCategory category, String message, @Nullable String url, int lineNum, int columnNum);

    void addMessage(CompilerMessageCategory category, String message, @Nullable String url, int lineNum, int columnNum,
                    @Nullable Navigatable navigatable);

    int getMessageCount(CompilerMessageCategory category);

    @Nullable
    Module getModuleByFile(VirtualFile file);

    ProgressIndicator getProgressIndicator();
}
