// Stand-in for the platform's listener to finished builds.
package com.intellij.openapi.compiler;

import java.util.EventListener;

public interface CompilationStatusListener extends EventListener {
    void compilationFinished(boolean aborted, int errors, int warnings, CompileContext compileContext);
}
