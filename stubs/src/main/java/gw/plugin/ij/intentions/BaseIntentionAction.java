// Stand-in for the script plug-in's intention base: available in writable files, runs invokeImpl.
package gw.plugin.ij.intentions;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

public abstract class BaseIntentionAction implements IntentionAction {
    public boolean isAvailable(Project project, Editor editor, PsiFile file) {
        return file != null && file.isWritable();
    }

    public void invoke(Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        invokeImpl(project, editor, file);
    }

    public abstract void invokeImpl(Project project, Editor editor, PsiFile file) throws IncorrectOperationException;

    public boolean startInWriteAction() {
        return false;
    }
}
