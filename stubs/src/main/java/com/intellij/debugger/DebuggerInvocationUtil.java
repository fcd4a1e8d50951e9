// Stand-in for the debugger's UI-thread helper: runs later on the event thread (write-safe) while the project is open.
package com.intellij.debugger;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.project.Project;
import javax.swing.SwingUtilities;

public class DebuggerInvocationUtil {
    public static void invokeLater(Project project, Runnable runnable) {
        SwingUtilities.invokeLater(((TransactionGuardImpl) TransactionGuard.getInstance()).wrapLaterInvocation(() -> {
            if (project == null || !project.isDisposed()) {
                runnable.run();
            }
        }, ModalityState.NON_MODAL));
    }
}
