// Stand-in for a project's breakpoint list: adds, finds and removes breakpoints by document line; like the platform's,
// it listens to clicks in the editors' gutter (plain click toggles a line breakpoint), and sets
// no line breakpoint on a line without code; a deleted line's breakpoint goes with it.
package com.intellij.debugger.ui.breakpoints;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.EditorMouseAdapter;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BreakpointManager {
    private static final Pattern DECLARATION = Pattern.compile("^[\\w\\s@]*\\bfunction\\s+\\w[^{]*\\{?");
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

    /**
     * The category is ignored here, so any breakpoint on the offset's line matches; the platform's
     * method returns only a breakpoint of the given category.
     */
    public Breakpoint findBreakpoint(Document document, int offset, Key category) {
        int line = document.getLineNumber(Math.min(offset, document.getTextLength()));
        for (Breakpoint breakpoint : getBreakpoints()) {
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

    /** Whether the line holds more than whitespace, comments and a function's declaration up to its "{". */
    private boolean holdsCode(Document document, int line) {
        PsiFile file = PsiDocumentManager.getInstance(myProject).getPsiFile(document);
        int start = document.getLineStartOffset(line);
        int end = document.getLineEndOffset(line);
        Matcher declaration = DECLARATION.matcher(document.getText(new TextRange(start, end)));
        for (int offset = start + (declaration.find() ? declaration.end() : 0); offset < end; offset++) {
            PsiElement element = file == null ? null : file.findElementAt(offset);
            if (!Character.isWhitespace(document.getCharsSequence().charAt(offset))
                    && PsiTreeUtil.getParentOfType(element, PsiComment.class, false) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * This gives a plain line breakpoint on the offset's line, unlike the platform's method, which
     * makes a field breakpoint for the field there.
     */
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
        myBreakpoints.removeIf(breakpoint -> !breakpoint.isValid()); // its line was deleted
        return new ArrayList<>(myBreakpoints);
    }
}
