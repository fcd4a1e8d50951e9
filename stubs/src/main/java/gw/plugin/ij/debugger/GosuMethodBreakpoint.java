// Stand-in for a method breakpoint on a script function declaration line.
package gw.plugin.ij.debugger;

import com.intellij.debugger.ui.breakpoints.MethodBreakpoint;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

public class GosuMethodBreakpoint extends MethodBreakpoint {
    protected GosuMethodBreakpoint(Project project, Document document, int line) {
        super(project, document, line);
    }

    /** A breakpoint on the function declared on the line, or null when the line declares none. */
    public static GosuMethodBreakpoint createGosuMethodBreakpoint(Project project, Document document, int line) {
        if (line < 0 || line >= document.getLineCount()) {
            return null;
        }
        String text = document.getText(new TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line)));
        int at = text.indexOf("function ");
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
