// Stand-in for the debugger's process: a JVM started on this machine under JDI, run to a method; classes are
// found and methods invoked in it on the thread stopped there.
package com.intellij.debugger.engine;

import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl;
import com.intellij.debugger.engine.jdi.VirtualMachineProxy;
import com.intellij.debugger.requests.ClassPrepareRequestor;
import com.intellij.debugger.requests.RequestManager;
import com.intellij.openapi.project.Project;
import com.sun.jdi.*;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.*;
import com.sun.jdi.request.ClassPrepareRequest;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class JdiDebugProcess implements DebugProcess, VirtualMachineProxy, RequestManager {
    private final Project myProject;
    private final VirtualMachine myVm;
    private ThreadReference myThread;

    private JdiDebugProcess(Project project, VirtualMachine vm) {
        myProject = project;
        myVm = vm;
        drain(vm.process().getInputStream());
        drain(vm.process().getErrorStream());
    }

    /** Starts the main class in a new JVM with the class path, suspended before it runs. */
    public static JdiDebugProcess launch(Project project, String mainClass, String classPath) throws Exception {
        LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
        Map<String, Connector.Argument> arguments = connector.defaultArguments();
        arguments.get("main").setValue(mainClass);
        arguments.get("options").setValue("-cp " + classPath);
        return new JdiDebugProcess(project, connector.launch(arguments));
    }

    private static void drain(InputStream in) {
        Thread t = new Thread(() -> {
            try {
                in.transferTo(System.err);
            } catch (Exception e) {
                // the debuggee is gone
            }
        }, "debuggee output");
        t.setDaemon(true);
        t.start();
    }

    /** Runs the JVM until a thread enters the class's method; that thread (and the JVM) stays suspended there. */
    public ThreadReference runToMethod(String className, String methodName) throws Exception {
        ClassPrepareRequest prepare = myVm.eventRequestManager().createClassPrepareRequest();
        prepare.addClassFilter(className);
        prepare.enable();
        myVm.classesByName(className).forEach(type -> breakAt(type, methodName));
        myVm.resume();
        while (true) {
            EventSet events = myVm.eventQueue().remove(60000);
            if (events == null) {
                throw new IllegalStateException("the debugged JVM did not reach " + className + "." + methodName);
            }
            for (Event event : events) {
                if (event instanceof ClassPrepareEvent) {
                    ReferenceType type = ((ClassPrepareEvent) event).referenceType();
                    Object requestor = event.request().getProperty(ClassPrepareRequestor.class);
                    if (requestor != null) {
                        ((ClassPrepareRequestor) requestor).processClassPrepare(this, type);
                    }
                    if (type.name().equals(className)) {
                        breakAt(type, methodName);
                    }
                } else if (event instanceof BreakpointEvent) {
                    myThread = ((BreakpointEvent) event).thread();
                    return myThread;
                } else if (event instanceof VMDeathEvent || event instanceof VMDisconnectEvent) {
                    throw new IllegalStateException("the debugged JVM ended before " + className + "." + methodName);
                }
            }
            events.resume();
        }
    }

    private void breakAt(ReferenceType type, String methodName) {
        for (Method method : type.methodsByName(methodName)) {
            myVm.eventRequestManager().createBreakpointRequest(method.location()).enable();
        }
    }

    /** An evaluation in the stopped thread, with the class loader of the class it stopped in. */
    public EvaluationContextImpl createEvaluationContext() throws IncompatibleThreadStateException {
        return new EvaluationContextImpl(this, myThread.frame(0).location().declaringType().classLoader());
    }

    public void close() {
        try {
            myVm.exit(0);
        } catch (VMDisconnectedException e) {
            // already ended
        }
    }

    public Project getProject() {
        return myProject;
    }

    public VirtualMachineProxy getVirtualMachineProxy() {
        return this;
    }

    public RequestManager getRequestsManager() {
        return this;
    }

    /** A loaded class of the name and loader, else the class loaded (and initialised) by that loader in the debuggee. */
    public ReferenceType findClass(EvaluationContext context, String name, ClassLoaderReference classLoader) throws EvaluateException {
        for (ReferenceType type : myVm.classesByName(name)) {
            if (classLoader == null || classLoader.equals(type.classLoader())) {
                return type;
            }
        }
        ClassType classClass = (ClassType) myVm.classesByName("java.lang.Class").get(0);
        Method forName = classClass.concreteMethodByName("forName", "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;");
        Value loaded = invokeMethod(context, classClass, forName, List.of(myVm.mirrorOf(name), myVm.mirrorOf(true), classLoader));
        return ((ClassObjectReference) loaded).reflectedType();
    }

    /**
     * Both invokeMethod versions ignore the context. They run the call on the thread where
     * runToMethod stopped, resuming only that thread for the call. The platform's process takes
     * the thread from the evaluation context's suspend context.
     */
    public Value invokeMethod(EvaluationContext context, ClassType classType, Method method, List args) throws EvaluateException {
        try {
            return classType.invokeMethod(myThread, method, args, ClassType.INVOKE_SINGLE_THREADED);
        } catch (InvocationException e) {
            throw new EvaluateException(method.name() + " threw " + e.exception().referenceType().name(), e);
        } catch (Exception e) {
            throw new EvaluateException("Cannot invoke " + method.name() + ": " + e, e);
        }
    }

    public Value invokeMethod(EvaluationContext context, ObjectReference object, Method method, List args) throws EvaluateException {
        try {
            return object.invokeMethod(myThread, method, args, ObjectReference.INVOKE_SINGLE_THREADED);
        } catch (InvocationException e) {
            throw new EvaluateException(method.name() + " threw " + e.exception().referenceType().name(), e);
        } catch (Exception e) {
            throw new EvaluateException("Cannot invoke " + method.name() + ": " + e, e);
        }
    }

    public boolean versionHigher(String version) {
        return myVm.version().compareTo(version) > 0;
    }

    public List<ReferenceType> classesByName(String name) {
        return myVm.classesByName(name);
    }

    /** Tells the requestor when a class matching the pattern is loaded (while runToMethod runs the JVM). */
    public ClassPrepareRequest createClassPrepareRequest(ClassPrepareRequestor requestor, String pattern) {
        // The request is enabled at once, and its requestor hears of loaded classes only while
        // runToMethod reads the event queue. The platform's debugger dispatches class-prepare
        // events on its own event thread for as long as the process runs.
        ClassPrepareRequest request = myVm.eventRequestManager().createClassPrepareRequest();
        request.addClassFilter(pattern);
        request.putProperty(ClassPrepareRequestor.class, requestor);
        request.enable();
        return request;
    }
}
