// Stand-in for a project's breakpoint list: adds, finds and removes breakpoints by document line; like the platform's,
// it listens to clicks in the editors' gutter (plain click toggles a line breakpoint), and sets
// no line breakpoint on a line without code.
package com.intellij.debugger.ui.breakpoints;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.EditorMouseAdapter;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.ArrayList;
import java.util.List;

public class BreakpointManager {
    private final Project myProject;
    private final List<Breakpoint> myBreakpoints = new ArrayList<>();

    public BreakpointManager(Project project) {
        myProject = project;
        EditorFactory.getInstance().getEventMulticaster().addEditorMouseListener(new GutterListener(), project);
    }

    private final class GutterListener extends EditorMouseAdapter {
        @Override
        public void mouseClicked(EditorMouseEvent e) {
            if (e.isConsumed() || e.getArea() != EditorMouseEventArea.LINE_MARKERS_AREA || e.getEditor().getProject() != myProject) {
                return;
            }
            Document document = e.getEditor().getDocument();
            int line = e.getEditor().xyToLogicalPosition(e.getMouseEvent().getPoint()).line;
            if (line >= 0 && line < document.getLineCount()) {
                Breakpoint breakpoint = findBreakpoint(document, document.getLineStartOffset(line), null);
                if (breakpoint != null) {
                    removeBreakpoint(breakpoint);
                } else {
                    addLineBreakpoint(document, line);
                }
                e.consume();
            }
        }
    }

    public Breakpoint findBreakpoint(Document document, int offset, Key category) {
        int line = document.getLineNumber(Math.min(offset, document.getTextLength()));
        for (Breakpoint breakpoint : myBreakpoints) {
            if (breakpoint.getDocument() == document && breakpoint.getLineIndex() == line) {
                return breakpoint;
            }
        }
        return null;
    }

    public Breakpoint addLineBreakpoint(Document document, int line) {
        if (!holdsCode(document, line)) {
            return null;
        }
        Breakpoint breakpoint = new Breakpoint(myProject, document, line);
        addBreakpoint(breakpoint);
        return breakpoint;
    }

    /** Whether the line holds more than whitespace and comments. */
    private boolean holdsCode(Document document, int line) {
        PsiFile file = PsiDocumentManager.getInstance(myProject).getPsiFile(document);
        for (int offset = document.getLineStartOffset(line); offset < document.getLineEndOffset(line); offset++) {
            PsiElement element = file == null ? null : file.findElementAt(offset);
            if (!Character.isWhitespace(document.getCharsSequence().charAt(offset))
                    && PsiTreeUtil.getParentOfType(element, PsiComment.class, false) == null) {
                return true;
            }
        }
        return false;
    }

    public Breakpoint addFieldBreakpoint(Document document, int offset) {
        return addLineBreakpoint(document, document.getLineNumber(offset));
    }

    public void addBreakpoint(Breakpoint breakpoint) {
        myBreakpoints.add(breakpoint);
    }

    public void removeBreakpoint(Breakpoint breakpoint) {
        myBreakpoints.remove(breakpoint);
    }

    public List<Breakpoint> getBreakpoints() {
        return new ArrayList<>(myBreakpoints);
    }
}
