// Stand-in for the debugger helpers: whether an XDebugger line breakpoint type takes a line of a file. The host
// registers no such breakpoint types (its breakpoints are the debugger's own, see BreakpointManager), so none does.
package com.intellij.xdebugger;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class XDebuggerUtil {
    private static final XDebuggerUtil ourInstance = new XDebuggerUtil();

    public static XDebuggerUtil getInstance() {
        return ourInstance;
    }

    public boolean canPutBreakpointAt(Project project, VirtualFile file, int line) {
        return false;
    }
}
