// Stand-in for a method breakpoint on a script function declaration line.
package gw.plugin.ij.debugger;

import com.intellij.debugger.ui.breakpoints.MethodBreakpoint;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

public class GosuMethodBreakpoint extends MethodBreakpoint {
    protected GosuMethodBreakpoint(Project project, Document document, int line) {
        super(project, document, line);
    }

    /** A breakpoint on the function declared on the line, or null when the line declares none. */
    public static GosuMethodBreakpoint createGosuMethodBreakpoint(Project project, Document document, int line) {
        if (line < 0 || line >= document.getLineCount()) {
            return null;
        }
        int lineStart = document.getLineStartOffset(line);
        String text = document.getText(new TextRange(lineStart, document.getLineEndOffset(line)));
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
        int at = text.indexOf("function ");
        while (at >= 0 && file != null
                && PsiTreeUtil.getParentOfType(file.findElementAt(lineStart + at), PsiComment.class, false) != null) {
            at = text.indexOf("function ", at + 1); // text in a comment declares nothing
        }
        if (at < 0) {
            return null;
        }
        int start = at + "function ".length();
        int end = start;
        while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
            end++;
        }
        return end == start ? null : new GosuMethodBreakpoint(project, document, line);
    }
}
