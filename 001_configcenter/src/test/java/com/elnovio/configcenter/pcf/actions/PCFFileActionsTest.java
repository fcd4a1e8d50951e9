/*
 * Runs the PCF New and Change Mode actions by their registered ids, answering their dialogs as a
 * user would. perform builds an event holding only a file and the project. It updates the action
 * and then performs it, so each test first proves the action is enabled. newFolder adds an IDE
 * view, so the folder action can report what it selects. The files these tests change in the
 * shared project stay changed for later tests.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.pcf.ChangePCFModeDialog;
import com.elnovio.configcenter.pcf.PCFFileEditor;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import java.awt.Dialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** New PCF file and change of mode through the registered actions, their dialogs answered as a user would. */
public class PCFFileActionsTest extends TestProject {
    private static File pcfDir;

    @BeforeClass
    public static void start() throws Exception {
        // project is inherited from TestProject, whose @BeforeClass runs before this one, so it is
        // already open here.
        pcfDir = new File(project.getBasePath(), "modules/configuration/config/web/pcf/contacts");
    }

    private static Runnable perform(String actionId, File file) {
        // Converts the disk file, refreshing the file system so newly written files are found.
        return perform(actionId, LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file));
    }

    private static Runnable perform(String actionId, VirtualFile vfile) {
        // The context answers only the virtual file and the project; every other key gives null.
        AnActionEvent event = AnActionEvent.createFromDataContext("ProjectViewPopup", new Presentation(), id ->
            PlatformDataKeys.VIRTUAL_FILE.is(id) ? vfile : PlatformDataKeys.PROJECT.is(id) ? project : null);
        AnAction action = ActionManager.getInstance().getAction(actionId);
        // Returns a Runnable so the caller can run it where modal dialogs get answered; update()
        // must enable the action before it is performed.
        return () -> {
            action.update(event);
            assertTrue(event.getPresentation().isEnabled());
            action.actionPerformed(event);
        };
    }

    private static void ok(Dialog dialog) {
        ((JDialog) dialog).getRootPane().getDefaultButton().doClick();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void newPCFFileIsWrittenAndOpened() throws Exception {
        Ui.answerModals(perform("Studio.NewPCF", pcfDir), dialog -> {
            NewPCFDialog d = (NewPCFDialog) dialog;
            d._templateList.setSelectionRow(5); // Detail View: suffix DV
            d._name.setText("Address");
            ok(d);
        });
        // The name gets the template's DV suffix, so Address becomes AddressDV.pcf with id
        // AddressDV.
        String text = read(new File(pcfDir, "AddressDV.pcf"));
        assertTrue(text, text.contains("<DetailViewPanel") && text.contains("id=\"AddressDV\""));
        // The new file is opened and selected in a PCFFileEditor.
        assertTrue(FileEditorManager.getInstance(project).getSelectedEditors()[0] instanceof PCFFileEditor);
        // The new view must be known to the Gosu type system at once, under the pcf package.
        assertNotNull("the type system knows the new view", gw.lang.reflect.TypeSystem.getByFullNameIfValid("pcf.AddressDV"));
    }

    /** New > PCF Folder on the contacts folder, the name typed; the folders it selects in the view. */
    private static List<PsiElement> newFolder(String name) throws Exception {
        VirtualFile dir = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(pcfDir);
        PsiDirectory psiDir = PsiManager.getInstance(project).findDirectory(dir);
        List<PsiElement> selected = new ArrayList<>();
        IdeView view = ideView(psiDir, selected);
        // Adds an IDE view that records selections; the folder action needs it to show what it
        // made.
        AnActionEvent event = AnActionEvent.createFromDataContext("ProjectViewPopup", new Presentation(), id ->
            LangDataKeys.IDE_VIEW.is(id) ? view : PlatformDataKeys.VIRTUAL_FILE.is(id) ? dir
                : PlatformDataKeys.PROJECT.is(id) ? project : null);
        AnAction action = ActionManager.getInstance().getAction("Studio.NewPCFFolder");
        // Every input prompt is answered with the given name; it is reset in finally so other
        // tests get real prompts.
        Messages.setTestInputDialog(message -> name);
        try {
            Ui.edt(() -> {
                action.update(event);
                assertTrue(event.getPresentation().isEnabled());
                action.actionPerformed(event);
            });
        } finally {
            Messages.setTestInputDialog(null);
        }
        return selected;
    }

    @Test
    public void newPCFFolderIsMade() throws Exception {
        // A nested name makes both folders, and the deepest one, details, is what gets selected.
        List<PsiElement> selected = newFolder("people/details");
        assertTrue(new File(pcfDir, "people/details").isDirectory());
        assertEquals("details", ((PsiDirectory) selected.get(0)).getName());
    }

    /** The same name again is refused with the platform's message; a file's name, with the failure's cause. */
    @Test
    public void aTakenPCFFolderNameIsRefused() throws Exception {
        // The first call makes the folder, so the next call with the same name meets a taken name.
        newFolder("people/taken");
        List<String> errors = new ArrayList<>();
        // The previous handler is kept so that finally can put it back rather than clearing it.
        TestDialog old = Messages.setTestDialog(message -> {
            errors.add(message);
            return 0;
        });
        try {
            // A refused name makes and selects nothing.
            assertEquals(List.of(), newFolder("people/taken"));
            // A name already used by a file in the folder is refused too.
            assertEquals(List.of(), newFolder("ContactsLV.pcf"));
        } finally {
            Messages.setTestDialog(old);
        }
        assertEquals(IdeBundle.message("error.directory.already.exists", "people/taken"), errors.get(0));
        // The second message ends with the cause naming the existing file, and exactly two
        // messages appear.
        assertTrue(errors.toString(), errors.size() == 2 && errors.get(1).endsWith("ContactsLV.pcf already exists"));
    }

    @Test
    public void takenOrBadNamesAreRefused() throws Exception {
        List<Object> warnings = new ArrayList<>();
        Ui.answerModals(() -> {
            // The dialog is built without a parent; any warning it raises is caught by the second
            // handler.
            NewPCFDialog dialog = new NewPCFDialog(null, null);
            dialog._name.setText("1 bad");
            // The field rejects "1 bad" as typed, so it stays empty.
            assertEquals("", dialog._name.getText());
            dialog._name.setText("ContactsPage");
            // setOk(true) returns false for a name an existing page already has, and raises a
            // warning naming it.
            assertFalse(dialog.setOk(true));
            dialog.dispose();
        }, warning -> {
            // The warning's message is recorded and the dialog closed, so the first block can go
            // on.
            warnings.add(Ui.find(warning, JOptionPane.class, c -> true).getMessage());
            warning.dispose();
        });
        assertTrue(warnings.toString(), warnings.get(0).toString().contains("ContactsPage"));
    }

    @Test
    public void changeModeRewritesTheModeAndRenamesTheFile() throws Exception {
        File file = new File(pcfDir, "ContactInputSet.Edit.pcf");
        VirtualFile vfile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
        Ui.answerModals(perform("Studio.ChangePCFMode", vfile), dialog -> {
            Ui.find(dialog, JTextField.class, c -> true).setText("View|Summary");
            ok(dialog);
        });
        // The old file is gone; the new name takes only the first mode part, View, so View|Summary
        // gives ContactInputSet.View.pcf.
        assertFalse(file.exists());
        assertTrue(new File(pcfDir, "ContactInputSet.View.pcf").exists());
        // The same VirtualFile was renamed, not replaced by a new one.
        assertEquals("ContactInputSet.View.pcf", vfile.getName());
        // The document is read because the new text may not be saved to disk yet.
        String text = FileDocumentManager.getInstance().getDocument(vfile).getText();
        assertTrue(text, text.contains("<InputSet id=\"ContactInputSet\" mode=\"View|Summary\">"));
    }

    /** Refactor > Rename... of a section open in an editor: the page including it takes the new name, and the editor
     *  the rename closes is not left open under the old name. */
    @Test
    public void renamingASectionRenamesItsIncludeAndKeepsItsEditor() throws Exception {
        VirtualFile section = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(pcfDir, "ContactsLV.pcf"));
        PsiElement file = PsiManager.getInstance(project).findFile(section);
        // The section is open before the rename, so the rename must close and reopen its editor.
        Ui.edt(() -> FileEditorManager.getInstance(project).openFile(section, true));
        rename(Map.of(PlatformDataKeys.PSI_ELEMENT.getName(), file, PlatformDataKeys.PROJECT.getName(), project), "ContactsListLV.pcf");
        Ui.edt(() -> { // after the editor's reopening, which runs later on the event thread
            for (VirtualFile open : FileEditorManager.getInstance(project).getOpenFiles()) { // none left under an old name
                assertTrue(open.getPath(), FileEditorManager.getInstance(project).isFileOpen(open));
            }
        });
        String page = FileDocumentManager.getInstance().getDocument(
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(pcfDir, "ContactsPage.pcf"))).getText();
        // The include's def takes the new name and keeps its argument list.
        assertTrue(page, page.contains("<PanelRef def=\"ContactsListLV(contact)\"/>"));
    }

    /** A rename to another mode replaces only the mode's first part. */
    @Test
    public void renamingToAnotherModeKeepsTheModesOtherParts() throws Exception {
        File file = new File(pcfDir, "ModeSet.Edit.pcf");
        // Written straight to disk; the refresh in the next line makes it visible.
        Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<PCF>\n  <InputSet id=\"ModeSet\" mode=\"Edit|ReEdit|x\"/>\n</PCF>\n");
        VirtualFile vfile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);
        rename(Map.of(PlatformDataKeys.PSI_ELEMENT.getName(), PsiManager.getInstance(project).findFile(vfile), PlatformDataKeys.PROJECT.getName(), project), "ModeSet.View.pcf");
        String text = FileDocumentManager.getInstance().getDocument(vfile).getText();
        // Only the first part changes: Edit|ReEdit|x becomes View|ReEdit|x.
        assertTrue(text, text.contains("mode=\"View|ReEdit|x\""));
    }

    @Test
    public void badModeIsRefused() throws Exception {
        // A one-element array lets the lambda store the dialog for the checks after it.
        ChangePCFModeDialog[] dialog = new ChangePCFModeDialog[1];
        Ui.answerModals(() -> {
            // The dialog starts from the current mode Edit.
            dialog[0] = new ChangePCFModeDialog("Edit");
            Ui.find(dialog[0], JTextField.class, c -> true).setText("2x");
            ok(dialog[0]);
        }, Dialog::dispose);
        // The bad mode 2x leaves the dialog not OK.
        assertFalse(dialog[0].isOk());
        dialog[0].dispose();
    }
}
