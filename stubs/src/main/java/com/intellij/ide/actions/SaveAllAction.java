// Stand-in for the host's Save All action: writes every modified document and the application's settings to disk.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;

public class SaveAllAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        FileDocumentManager.getInstance().saveAllDocuments();
        ApplicationManager.getApplication().saveAll();
    }
}
