// Stand-in for a debugger breakpoint: where it is (its line moves with the text, as the platform's), whether it logs,
// and its suspend policy.
package com.intellij.debugger.ui.breakpoints;

import com.intellij.debugger.engine.evaluation.TextWithImportsImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class Breakpoint {
    public boolean LOG_EXPRESSION_ENABLED;
    public String SUSPEND_POLICY = "SuspendAll";

    private final Document myDocument;
    private final int myLine;
    private final RangeMarker myMarker;

    public Breakpoint(Project project, Document document, int line) {
        myDocument = document;
        myLine = line;
        myMarker = document == null || line < 0 || line >= document.getLineCount() ? null
                : document.createRangeMarker(document.getLineStartOffset(line), document.getLineEndOffset(line));
    }

    public Document getDocument() {
        return myDocument;
    }

    public int getLineIndex() {
        return myMarker != null && myMarker.isValid() ? myDocument.getLineNumber(myMarker.getStartOffset()) : myLine;
    }

    public String getDisplayName() {
        VirtualFile file = myDocument == null ? null : FileDocumentManager.getInstance().getFile(myDocument);
        return (file != null ? file.getName() : "?") + ":" + (getLineIndex() + 1);
    }

    public void setLogMessage(TextWithImportsImpl logMessage) {
    }

    public void setRequestsPending(boolean pending) {
    }
}
