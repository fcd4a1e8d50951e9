// Stand-in for the debugger helpers: whether a breakpoint can go on a line of a file.
package com.intellij.xdebugger;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class XDebuggerUtil {
    private static final XDebuggerUtil ourInstance = new XDebuggerUtil();

    public static XDebuggerUtil getInstance() {
        return ourInstance;
    }

    public boolean canPutBreakpointAt(Project project, VirtualFile file, int line) {
        if (file == null || file.isDirectory() || line < 0) {
            return false;
        }
        Document document = FileDocumentManager.getInstance().getDocument(file);
        return document != null && line < document.getLineCount();
    }
}
