/*
 * Checks that SaveAll commits a text field still being edited in the plugins editor. It opens the
 * IContactValidator registry file, sets a new name in the field showing IContactValidator, and
 * makes that field the focus owner by installing a focus manager that always reports it. It then
 * runs SaveAll and expects the document to hold the new name. The original focus manager is
 * restored in finally, so later tests get normal focus handling even if this one fails.
 */
package com.elnovio.configcenter.init;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.plugins.PluginsEditor;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.Test;

import javax.swing.JTextField;
import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.io.File;

import static org.junit.Assert.*;

public class OnFileSaveComponentTest extends TestProject {
    @Test
    public void saveAllCommitsTheFieldBeingEdited() throws Exception {
        File file = new File(dir, "modules/configuration/config/plugin/registry/IContactValidator.gwp");
        VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
        Document document = FileDocumentManager.getInstance().getDocument(vf);
        KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        try {
            Ui.edt(() -> {
                PluginsEditor editor = (PluginsEditor) FileEditorManager.getInstance(project).openFile(vf, true)[0];
                // The name field is found by its current text, IContactValidator.
                JTextField name = Ui.find(editor.getComponent(), JTextField.class, f -> "IContactValidator".equals(f.getText()));
                name.setText("IContactChecker");
                // the field still has the focus: its edit is not committed yet
                KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
                    @Override
                    public Component getFocusOwner() {
                        return name;
                    }
                });
                ActionManager actions = ActionManager.getInstance();
                // tryToExecute runs SaveAll right away (now is true) from the MainMenu place, with
                // the editor's component as the context component.
                actions.tryToExecute(actions.getAction("SaveAll"), null, editor.getComponent(), "MainMenu", true);
            });
        } finally {
            KeyboardFocusManager.setCurrentKeyboardFocusManager(focus);
        }
        // The check is on the document rather than the file on disk, so it is the field's commit
        // into the document that is tested.
        assertTrue(document.getText(), document.getText().contains("name=\"IContactChecker\""));
    }
}
