// Stand-in for the debugger's view of the debuggee VM.
package com.intellij.debugger.engine.jdi;

import com.sun.jdi.ReferenceType;
import java.util.List;

public interface VirtualMachineProxy {
    boolean versionHigher(String version);

    List<ReferenceType> classesByName(String name);
}
