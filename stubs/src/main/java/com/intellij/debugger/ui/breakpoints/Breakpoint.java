// Stand-in for a debugger breakpoint: where it is (its line moves with the text and takes it along when deleted, as the
// platform's), whether it logs, and its suspend policy.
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
    private final RangeMarker myMarker;

    public Breakpoint(Project project, Document document, int line) {
        myDocument = document;
        myMarker = document.createRangeMarker(document.getLineStartOffset(line), document.getLineEndOffset(line));
    }

    /** False once its line is deleted. */
    public boolean isValid() {
        return myMarker.isValid();
    }

    public Document getDocument() {
        return myDocument;
    }

    public int getLineIndex() {
        return myDocument.getLineNumber(myMarker.getStartOffset());
    }

    public String getDisplayName() {
        VirtualFile file = FileDocumentManager.getInstance().getFile(myDocument);
        return (file != null ? file.getName() : "?") + ":" + (getLineIndex() + 1);
    }

    public void setLogMessage(TextWithImportsImpl logMessage) {
    }

    public void setRequestsPending(boolean pending) {
    }
}
