// Stand-in for the debugger's callback told when a requested class is loaded in the debuggee.
package com.intellij.debugger.requests;

import com.intellij.debugger.engine.DebugProcess;
import com.sun.jdi.ReferenceType;

public interface ClassPrepareRequestor {
    void processClassPrepare(DebugProcess debuggerProcess, ReferenceType referenceType);
}
