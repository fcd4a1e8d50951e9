/*
 * Treats a file as a workflow definition when its extension is xml, its parent is named workflow
 * and that directory's parent is named config.
 */
package com.elnovio.configcenter.workflow;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class WorkflowUtil {

    public static boolean isWorkflowFile(PsiFile file) {
        return file != null && isWorkflowFile(file.getVirtualFile());
    }

    public static boolean isWorkflowFile(VirtualFile file) {
        if (file == null) {
            return false;
        }

        // For example, config/workflow/Approval.xml passes, while config/workflow/sub/A.xml and a
        // ".XML" extension fail because the comparisons are exact.
        VirtualFile parent = file.getParent();
        if (parent != null && "workflow".equals(parent.getName())) {
            parent = parent.getParent();
            if (parent != null && "config".equals(parent.getName())) {
                return "xml".equals(file.getExtension());
            }
        }

        return false;
    }
}
