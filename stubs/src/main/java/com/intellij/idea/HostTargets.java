// The host's target of an element action (Find Usages, Rename): the element of the action's data context (the tree's
// selection, as in its popup); else, in the text editor with the focus (or the selected one), the element declared or
// referenced at the caret.
package com.intellij.idea;

import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.util.PsiTreeUtil;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.KeyboardFocusManager;

public final class HostTargets {
    private HostTargets() {
    }

    public static PsiElement element(AnActionEvent e) {
        PsiElement selected = e.getData(CommonDataKeys.PSI_ELEMENT);
        if (selected != null) {
            return selected;
        }
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner(); // kept while a menu is open
        Editor editor = null;
        for (Editor open : EditorFactory.getInstance().getAllEditors()) {
            editor = focus != null && open.getContentComponent() == focus ? open : editor;
        }
        for (FileEditor open : e.getProject() == null ? new FileEditor[0] : FileEditorManager.getInstance(e.getProject()).getSelectedEditors()) {
            if (editor == null && focus != null && open instanceof TextEditor && SwingUtilities.isDescendingFrom(focus, open.getComponent())) {
                editor = ((TextEditor) open).getEditor();
            }
        }
        editor = editor == null ? e.getData(CommonDataKeys.EDITOR) : editor;
        if (editor != null && e.getProject() != null) {
            PsiFile file = PsiDocumentManager.getInstance(e.getProject()).getPsiFile(editor.getDocument());
            return file == null ? null : atCaret(e.getProject(), editor, file, editor.getCaretModel().getOffset());
        }
        return null;
    }

    /** The element whose name is at the offset, else the one the reference there resolves to, else the file. */
    static PsiElement atCaret(Project project, Editor editor, PsiFile file, int offset) {
        PsiElement leaf = file.findElementAt(offset);
        PsiNameIdentifierOwner owner = PsiTreeUtil.getParentOfType(leaf, PsiNameIdentifierOwner.class);
        if (owner != null && owner.getNameIdentifier() != null && PsiTreeUtil.isAncestor(owner.getNameIdentifier(), leaf, false)) {
            return owner;
        }
        PsiElement[] targets = GotoDeclarationAction.findAllTargetElements(project, editor, offset);
        return targets.length > 0 ? targets[0] : file;
    }
}
