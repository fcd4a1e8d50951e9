// Stand-in for the platform's empty build listener to override selectively.
package com.intellij.openapi.compiler;

public class CompilationStatusAdapter implements CompilationStatusListener {
    @Override
    public void compilationFinished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
    }
}
