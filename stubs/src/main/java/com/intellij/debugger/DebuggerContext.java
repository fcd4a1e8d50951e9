// Stand-in for the debugger's current context: the process and project being debugged.
package com.intellij.debugger;

import com.intellij.debugger.engine.DebugProcess;
import com.intellij.openapi.project.Project;

public interface DebuggerContext {
    DebugProcess getDebugProcess();

    Project getProject();
}
