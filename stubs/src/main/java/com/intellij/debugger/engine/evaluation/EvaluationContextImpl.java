// Stand-in for the debugger's evaluation context implementation.
package com.intellij.debugger.engine.evaluation;

import com.intellij.debugger.engine.DebugProcess;
import com.intellij.openapi.project.Project;
import com.sun.jdi.ClassLoaderReference;

public class EvaluationContextImpl implements EvaluationContext {
    private final DebugProcess myDebugProcess;
    private final ClassLoaderReference myClassLoader;

    /**
     * Built from a process and loader, where the platform's context takes a suspend context and
     * frame.
     */
    public EvaluationContextImpl(DebugProcess debugProcess, ClassLoaderReference classLoader) {
        myDebugProcess = debugProcess;
        myClassLoader = classLoader;
    }

    @Override
    public DebugProcess getDebugProcess() {
        return myDebugProcess;
    }

    @Override
    public ClassLoaderReference getClassLoader() {
        return myClassLoader;
    }

    @Override
    public Project getProject() {
        return myDebugProcess == null ? null : myDebugProcess.getProject();
    }
}
