// Stand-in for the debugger's UI-thread helper: runs later on the event thread while the project is open.
package com.intellij.debugger;

import com.intellij.openapi.project.Project;
import javax.swing.SwingUtilities;

public class DebuggerInvocationUtil {
    public static void invokeLater(Project project, Runnable runnable) {
        SwingUtilities.invokeLater(() -> {
            if (project == null || !project.isDisposed()) {
                runnable.run();
            }
        });
    }
}
