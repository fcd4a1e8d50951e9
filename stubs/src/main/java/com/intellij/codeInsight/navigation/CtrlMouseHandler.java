// Stand-in for the host's Ctrl+mouse navigation: Ctrl-hover shows a hand over a resolvable reference, Ctrl-click opens its target.
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class CtrlMouseHandler {
    protected final Project myProject;
    private final EditorMouseListener myEditorMouseAdapter;
    private final EditorMouseMotionListener myEditorMouseMotionListener;

    public CtrlMouseHandler(Project project, StartupManager startupManager, EditorColorsManager colorsManager,
                            FileEditorManager fileEditorManager, DocumentationManager documentationManager,
                            EditorFactory editorFactory) {
        myProject = project;
        // The constructor ignores its managers and editor factory and adds neither listener to any
        // editor, so these listeners never hear the mouse here. The platform's handler listens on
        // all editors, and on Ctrl-hover it also underlines the reference and can show a short
        // info popup; this one only sets a hand cursor.
        myEditorMouseAdapter = new EditorMouseListener() {
            @Override
            public void mouseReleased(EditorMouseEvent e) {
                MouseEvent mouse = e.getMouseEvent();
                if (mouse.isControlDown() && mouse.getButton() == MouseEvent.BUTTON1) {
                    PsiElement target = targetAt(e);
                    if (target instanceof Navigatable && ((Navigatable) target).canNavigate()) {
                        ((Navigatable) target).navigate(true);
                        mouse.consume();
                    }
                }
            }
        };
        myEditorMouseMotionListener = new EditorMouseMotionListener() {
            @Override
            public void mouseMoved(EditorMouseEvent e) {
                boolean link = e.getMouseEvent().isControlDown() && targetAt(e) != null;
                e.getEditor().getContentComponent().setCursor(
                        link ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
            }
        };
    }

    private PsiElement targetAt(EditorMouseEvent e) {
        Editor editor = e.getEditor();
        if (myProject == null || myProject.isDisposed()) {
            return null;
        }
        int offset = editor.logicalPositionToOffset(editor.xyToLogicalPosition(e.getMouseEvent().getPoint()));
        PsiElement[] targets = GotoDeclarationAction.findAllTargetElements(myProject, editor, offset);
        return targets.length > 0 ? targets[0] : null;
    }
}
