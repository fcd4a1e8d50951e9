// Stand-in for the debugger's current context: the process and project being debugged.
package com.intellij.debugger;

public interface DebuggerContext {
}
