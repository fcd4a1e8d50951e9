// Stand-in for a running debug session's process: class lookup and method calls in the debuggee.
package com.intellij.debugger.engine;

import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.engine.jdi.VirtualMachineProxy;
import com.intellij.debugger.requests.RequestManager;
import com.intellij.openapi.project.Project;
import com.sun.jdi.ClassLoaderReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;
import java.util.List;

public interface DebugProcess {
    Project getProject();

    VirtualMachineProxy getVirtualMachineProxy();

    RequestManager getRequestsManager();

    ReferenceType findClass(EvaluationContext evaluationContext, String name, ClassLoaderReference classLoader)
            throws EvaluateException;

    Value invokeMethod(EvaluationContext evaluationContext, ClassType classType, Method method, List args)
            throws EvaluateException;

    Value invokeMethod(EvaluationContext evaluationContext, ObjectReference objRef, Method method, List args)
            throws EvaluateException;
}
