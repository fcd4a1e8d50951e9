// Stand-in for the debugger's evaluation context: process, class loader and project of an evaluation.
package com.intellij.debugger.engine.evaluation;

import com.intellij.debugger.engine.DebugProcess;
import com.intellij.openapi.project.Project;
import com.sun.jdi.ClassLoaderReference;

public interface EvaluationContext {
    DebugProcess getDebugProcess();

    ClassLoaderReference getClassLoader();

    Project getProject();
}
