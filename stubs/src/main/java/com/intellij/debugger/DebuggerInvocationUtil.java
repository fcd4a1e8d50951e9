// Stand-in for the debugger's UI-thread helper: runs later on the event thread (write-safe) while the project is open.
package com.intellij.debugger;

import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;

public class DebuggerInvocationUtil {
    public static void invokeLater(Project project, Runnable runnable) {
        Main.later(() -> {
            if (project == null || !project.isDisposed()) {
                runnable.run();
            }
        });
    }
}
