// Stand-in for the debugger extension that gives each debug process a position manager.
package com.intellij.debugger;

import com.intellij.debugger.engine.DebugProcess;

public abstract class PositionManagerFactory {
    public abstract PositionManager createPositionManager(DebugProcess process);
}
