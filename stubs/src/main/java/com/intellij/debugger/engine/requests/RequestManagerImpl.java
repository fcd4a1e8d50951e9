// Stand-in for the debugger's request manager. Requests for a breakpoint are made when a debug process runs; none runs in this host.
package com.intellij.debugger.engine.requests;

import com.intellij.debugger.ui.breakpoints.Breakpoint;

public class RequestManagerImpl {
    public static void createRequests(Breakpoint breakpoint) {
        breakpoint.setRequestsPending(true);
    }
}
