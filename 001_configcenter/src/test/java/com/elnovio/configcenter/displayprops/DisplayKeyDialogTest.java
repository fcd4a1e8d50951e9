/*
 * Exercises the display key features against the sample project's en_US display.properties. These
 * cover the Create Display Key action and dialog, the sort, edit and convert intentions, and the
 * quick fix. They also cover sorting on close, the tree and tab labels, rename blocking, undo
 * across files, and resolving a reference from a Gosu script. The class-level setup resolves the
 * file and its Document once, and every test uses them, so keys written by one test stay for the
 * next. The dialogs are modal, so each test starts its action on another thread with Ui.async and
 * waits for the dialog with Ui.awaitDialog. It then drives the dialog on the event thread and
 * joins the thread, checking the failures it collected.
 */
package com.elnovio.configcenter.displayprops;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.displayprops.view.DisplayKeyDialog;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.elnovio.configcenter.displayprops.actions.ConvertLiteralIntoDisplayKeyAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.elnovio.configcenter.displayprops.actions.EditDisplayKeyAction;
import com.elnovio.configcenter.displayprops.actions.SortDisplayKeysAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.elnovio.configcenter.displayprops.refactoring.NoRenameProcessor;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.psi.PsiDirectory;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import java.util.Collection;
import com.elnovio.configcenter.displayprops.actions.CreateDisplayKeyFix;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class DisplayKeyDialogTest extends TestProject {
    /**
     * These are shared by all tests: file is the en_US display.properties, and document is its
     * in-memory text, which keeps unsaved edits from one test to the next.
     */
    private static VirtualFile file;
    private static Document document;

    @BeforeClass
    public static void start() throws Exception {
        file = LocalFileSystem.getInstance().findFileByIoFile(new File(dir, "modules/configuration/config/locale/en_US/display.properties"));
        document = FileDocumentManager.getInstance().getDocument(file);
    }

    /** Runs Create Display Key in the editor of a display.properties: its dialog. */
    private static DisplayKeyDialog openDialog(Editor editor, List<Throwable> failures, List<Thread> threads) throws Exception {
        // Builds the data context the action reads (project, the editor's file, editor) and runs
        // the action on a background thread so its modal dialog does not block the test. The
        // dialog is returned once shown; the thread is added to threads for joining, and its
        // exceptions go into failures.
        AnAction action = ActionManager.getInstance().getAction("Studio.NewDisplayKey");
        Map<String, Object> data = new HashMap<>();
        data.put(CommonDataKeys.PROJECT.getName(), project);
        data.put(CommonDataKeys.VIRTUAL_FILE.getName(), FileDocumentManager.getInstance().getFile(editor.getDocument()));
        data.put(CommonDataKeys.EDITOR.getName(), editor);
        threads.add(Ui.async(() -> action.actionPerformed(Ui.event(action, data)), failures));
        return Ui.awaitDialog(DisplayKeyDialog.class, null);
    }

    private static void fill(DisplayKeyDialog dialog, String key, String value) throws Exception {
        // Sets the key in the editable combo box and the value in the first text area found, on
        // the event thread as Swing requires.
        Ui.edt(() -> {
            JComboBox<?> name = Ui.find(dialog, JComboBox.class, JComboBox::isEditable);
            ((JTextComponent) name.getEditor().getEditorComponent()).setText(key);
            Ui.find(dialog, JTextArea.class, a -> true).setText(value);
        });
    }

    @Test
    public void createsKeyInEveryLocale() throws Exception {
        List<Throwable> failures = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // A fresh editor on the shared document, not a tab, supplies the action's editor and file.
        DisplayKeyDialog dialog = openDialog(EditorFactory.getInstance().createEditor(document, project), failures, threads);
        fill(dialog, "Web.Contact.Phone", "Phone");
        // OK closes the modal dialog, which lets the action's thread finish. Joining that thread
        // ensures the key is written before the checks.
        Ui.edt(() -> Ui.click(dialog, "OK"));
        Ui.join(threads.get(0));
        assertEquals(new ArrayList<>(), failures);
        assertTrue(dialog.createdKey());
        // Saving writes the document to disk so that loadText reads the new key.
        Ui.edt(() -> FileDocumentManager.getInstance().saveAllDocuments());
        String text = VfsUtilCore.loadText(file);
        assertTrue(text, text.contains("Web.Contact.Phone") && text.contains("Phone"));
        // The new key must come after Web.Contact.Name, since P sorts after N, rather than simply
        // being appended.
        assertTrue(text, text.indexOf("Web.Contact.Phone") > text.indexOf("Web.Contact.Name"));
    }

    /** Create Display Key with a second locale open in a tab is one step: one Undo there takes the key out of both. */
    @Test
    public void oneUndoTakesANewKeyOutOfEveryLocale() throws Exception {
        // A one-element array lets the lambda on the event thread hand the new file back.
        VirtualFile[] french = new VirtualFile[1];
        Ui.edt(() -> WriteCommandAction.writeCommandAction(project).run(() -> {
            // Creates fr_FR/display.properties beside en_US with one key, inside a write command
            // as VFS changes require.
            french[0] = file.getParent().getParent().createChildDirectory(null, "fr_FR").createChildData(null, "display.properties");
            french[0].setBinaryContent("Web.Contact.Name = Nom\n".getBytes(StandardCharsets.UTF_8));
        }));
        Ui.edt(() -> FileEditorManager.getInstance(project).closeFile(file)); // opened by another test: the undo takes only the french tab
        try {
            // The French file opens in a tab, whose editor supplies both the action's data and the
            // undo target.
            TextEditor tab = TestProject.open(project, french[0], TextEditor.class);
            List<Throwable> failures = new ArrayList<>();
            List<Thread> threads = new ArrayList<>();
            DisplayKeyDialog dialog = openDialog(tab.getEditor(), failures, threads);
            fill(dialog, "Web.Harbour.Ebb", "Ebb tide");
            Ui.edt(() -> {
                // After fill, the first text area that is still empty takes the French value.
                Ui.findAll(dialog, JTextArea.class, a -> a.getText().isEmpty()).get(0).setText("Marée basse");
                Ui.click(dialog, "OK");
            });
            Ui.join(threads.get(0));
            assertEquals(new ArrayList<>(), failures);
            Document other = tab.getEditor().getDocument();
            assertTrue(document.getText().contains("Web.Harbour.Ebb") && other.getText().contains("Web.Harbour.Ebb"));
            Ui.edt(() -> UndoManager.getInstance(project).undo(tab));
            assertFalse(document.getText().contains("Web.Harbour.Ebb") || other.getText().contains("Web.Harbour.Ebb"));
        } finally {
            // The whole fr_FR folder is deleted even when the test fails, so no later test sees
            // that locale.
            Ui.edt(() -> WriteCommandAction.writeCommandAction(project).run(() -> french[0].getParent().delete(null)));
        }
    }

    /** Studio > Create Display Key with display.properties selected in the tree and no tab open writes the key. */
    @Test
    public void createsAKeyFromTheTreesSelection() throws Exception {
        Ui.edt(() -> FileEditorManager.getInstance(project).closeFile(file)); // opened by another test
        // With no tab open, the action has no editor and must take the file from the tree's
        // selection.
        JFrame frame = showFrame();
        try {
            JTree tree = projectTree(frame);
            Ui.edt(() -> selectInTree(tree, file));
            // The tree gets focus so that the menu action's data comes from it.
            Ui.focus(tree);
            JMenu studio = Ui.find(frame.getJMenuBar(), JMenu.class, m -> "Studio".equals(m.getText()));
            // Every modal that opens while the menu runs is passed to the callback: the display
            // key dialog is filled and confirmed.
            Ui.answerModals(() -> Ui.clickMenu(studio, "Create Display Key"), dialog -> {
                if (dialog instanceof DisplayKeyDialog) {
                    ((JTextComponent) Ui.find(dialog, JComboBox.class, JComboBox::isEditable).getEditor().getEditorComponent()).setText("Web.Contact.Fax");
                    Ui.find(dialog, JTextArea.class, a -> true).setText("Fax");
                    Ui.click(dialog, "OK");
                } else {
                    dialog.dispose(); // the host's report of the action's failure
                }
            });
            // The test does not save, so it reads the new key from the in-memory document.
            assertTrue(document.getText(), document.getText().contains("Web.Contact.Fax"));
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    @Test
    public void refusesBadKeyName() throws Exception {
        List<Throwable> failures = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        DisplayKeyDialog dialog = openDialog(EditorFactory.getInstance().createEditor(document, project), failures, threads);
        // A key segment that starts with a digit, as 1st does, is a name the dialog must refuse.
        fill(dialog, "Web.Contact.1st", "First");
        // OK runs on its own thread because the warning it raises is modal and would block a call
        // on the event thread.
        threads.add(Ui.async(() -> Ui.click(dialog, "OK"), failures));
        JDialog warning = Ui.awaitDialog(JDialog.class, "Warning");
        Ui.edt(warning::dispose);
        // The OK thread ends once the warning is gone, while the dialog itself is still open.
        Ui.join(threads.get(1));
        assertTrue("the dialog stays open", dialog.isShowing());
        Ui.edt(() -> Ui.click(dialog, "Cancel"));
        Ui.join(threads.get(0));
        assertFalse(dialog.createdKey());
        // Nothing containing 1st reached the file on disk.
        assertFalse(VfsUtilCore.loadText(file).contains("1st"));
    }

    /**
     * Returns, in file order, the trimmed text before the first '=' of each line that has one. For
     * example, "b.two = 2" gives b.two, and lines without '=' are skipped.
     */
    private static List<String> keys(String text) {
        List<String> keys = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (line.contains("=")) {
                keys.add(line.substring(0, line.indexOf('=')).trim());
            }
        }
        return keys;
    }

    /** A new properties file with the text. */
    private static VirtualFile write(String path, String text) throws Exception {
        // path is relative to the en_US folder, so ../../other.properties lands in config. The
        // file is written with java.nio and then refreshed into the VFS to get its VirtualFile.
        File io = new File(file.getParent().getPath(), path);
        java.nio.file.Files.write(io.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(io);
    }

    @Test
    public void sortIntentionSortsTheKeys() throws Exception {
        IntentionAction sort = intention(SortDisplayKeysAction.class);
        // The intention is offered on display.properties; it is then invoked on the new file with
        // no editor.
        assertTrue(sort.isAvailable(project, null, PsiManager.getInstance(project).findFile(file)));
        VirtualFile other = write("../../other.properties", "b.two = 2\nB.one = 1\na.x = x\n");
        Ui.edt(() -> sort.invoke(project, null, PsiManager.getInstance(project).findFile(other)));
        Document sorted = FileDocumentManager.getInstance().getDocument(other);
        // The keys are in char order: B.one comes before a.x because 'B' (66) is less than 'a'
        // (97).
        assertEquals(sorted.getText(), "B.one a.x b.two", String.join(" ", keys(sorted.getText())));
    }

    /** Closing the editor of a typelist.properties under config/locale sorts it (DisplayKeySorterComponent),
     *  each time with the keys typed in it since (the PSI follows the typing). */
    @Test
    public void closingTheEditorSortsTheKeys() throws Exception {
        // A typelist.properties in en_US with two keys out of order.
        VirtualFile typelists = write("typelist.properties", "Web.Title = T\nWeb.Name = N\n");
        // The loop runs twice: open, type a key at the top, close. The second pass shows that the
        // sort sees text typed after the first sort.
        for (String typed : new String[]{"Web.Id = I\n", "Web.Age = A\n"}) {
            TextEditor editor = TestProject.open(project, typelists, TextEditor.class);
            Ui.edt(() -> ((JTextArea) editor.getEditor().getContentComponent()).insert(typed, 0));
            Ui.edt(() -> { }); // the typing's command, then the commit, run on the event thread
            Ui.edt(() -> FileEditorManager.getInstance(project).closeFile(typelists));
        }
        Document closed = FileDocumentManager.getInstance().getDocument(typelists);
        // After the two closes, all four keys are in ascending order: Age, Id, Name, Title.
        assertEquals("Web.Age = A\nWeb.Id = I\nWeb.Name = N\nWeb.Title = T\n", closed.getText());
    }

    @Test
    public void theFramesTabIsTitledDisplayKeys() throws Exception {
        String title = DisplayKeyBundle.message("ResourceTree.Name");
        JFrame frame = showFrame(file);
        try {
            // The tab is looked up by the bundle's text for ResourceTree.Name.
            Ui.find(frame, JTabbedPane.class, t -> t.indexOfTab(title) >= 0);
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    @Test
    public void editIntentionChangesTheValue() throws Exception {
        IntentionAction edit = intention(EditDisplayKeyAction.class);
        Editor editor = EditorFactory.getInstance().createEditor(document, project);
        PsiFile psi = PsiManager.getInstance(project).findFile(file);
        // The caret goes two characters into the key name, inside the key rather than at its edge.
        int offset = document.getText().indexOf("Web.Contact.Name") + 2;
        editor.getCaretModel().moveToOffset(offset);
        assertTrue(edit.isAvailable(project, editor, psi));
        List<Throwable> failures = new ArrayList<>();
        Thread run = Ui.async(() -> edit.invoke(project, editor, psi), failures);
        DisplayKeyDialog dialog = Ui.awaitDialog(DisplayKeyDialog.class, null);
        Ui.edt(() -> {
            JTextArea value = Ui.find(dialog, JTextArea.class, a -> true);
            // The dialog opens with the key's current value.
            assertEquals("Name", value.getText());
            value.setText("Full name");
            Ui.click(dialog, "OK");
        });
        Ui.join(run);
        assertEquals(new ArrayList<>(), failures);
        Ui.edt(() -> FileDocumentManager.getInstance().saveAllDocuments());
        // Only the value changed: the key and the separator with its spaces stay as they were.
        assertTrue(VfsUtilCore.loadText(file), VfsUtilCore.loadText(file).contains("Web.Contact.Name = Full name"));
    }

    /** Edit Display Key shows the text typed in display.properties but not saved, and OK keeps it; the text is put back. */
    @Test
    public void editIntentionFollowsTheUnsavedText() throws Exception {
        // The saved text is kept so it can be put back at the end.
        String saved = document.getText();
        int at = saved.indexOf("Web.Contact.Name");
        // Replaces the Web.Contact.Name line, up to but not including its newline, with a new
        // value, without saving.
        Ui.edt(() -> WriteCommandAction.runWriteCommandAction(project,
            () -> document.replaceString(at, saved.indexOf('\n', at), "Web.Contact.Name = Given name")));
        Ui.edt(() -> { }); // the typing's commit runs on the event thread
        Editor editor = EditorFactory.getInstance().createEditor(document, project);
        editor.getCaretModel().moveToOffset(at + 2);
        List<Throwable> failures = new ArrayList<>();
        Thread run = Ui.async(() -> intention(EditDisplayKeyAction.class).invoke(project, editor, PsiManager.getInstance(project).findFile(file)), failures);
        DisplayKeyDialog dialog = Ui.awaitDialog(DisplayKeyDialog.class, null);
        // A one-element array carries the shown text out of the event-thread lambda.
        String[] shown = new String[1];
        Ui.edt(() -> {
            shown[0] = Ui.find(dialog, JTextArea.class, a -> true).getText();
            Ui.click(dialog, "OK");
        });
        Ui.join(run);
        String text = document.getText();
        // The document is reset before the assertions, so a failure does not leave the typed value
        // in the shared text.
        Ui.edt(() -> WriteCommandAction.runWriteCommandAction(project, () -> document.setText(saved)));
        assertEquals(new ArrayList<>(), failures);
        assertEquals("Given name", shown[0]);
        // The text taken before the reset still holds the typed value followed by its newline.
        assertTrue(text, text.contains("Web.Contact.Name = Given name\n"));
    }

    /** Edit Display Key shows the text of a locale added after the start; the locale is removed again. */
    @Test
    public void editShowsALocaleAddedAfterTheStart() throws Exception {
        VirtualFile[] french = new VirtualFile[1];
        Ui.edt(() -> WriteCommandAction.writeCommandAction(project).run(() -> {
            // A locale folder named fr is made after the project started, with one key.
            french[0] = file.getParent().getParent().createChildDirectory(null, "fr");
            french[0].createChildData(null, "display.properties").setBinaryContent("Web.Contact.Name = Nom\n".getBytes(StandardCharsets.UTF_8));
        }));
        IntentionAction edit = intention(EditDisplayKeyAction.class);
        Editor editor = EditorFactory.getInstance().createEditor(document, project);
        editor.getCaretModel().moveToOffset(document.getText().indexOf("Web.Contact.Name") + 2);
        List<Throwable> failures = new ArrayList<>();
        Thread run = Ui.async(() -> edit.invoke(project, editor, PsiManager.getInstance(project).findFile(file)), failures);
        DisplayKeyDialog dialog = Ui.awaitDialog(DisplayKeyDialog.class, null);
        List<String> texts = new ArrayList<>();
        Ui.edt(() -> {
            for (JTextArea area : Ui.findAll(dialog, JTextArea.class, a -> true)) {
                texts.add(area.getText());
            }
            // Cancel closes the dialog without writing anything.
            Ui.click(dialog, "Cancel");
        });
        Ui.join(run);
        // The fr folder is removed together with its file.
        Ui.edt(() -> WriteCommandAction.writeCommandAction(project).run(() -> french[0].delete(null)));
        assertTrue(texts.toString(), texts.contains("Nom"));
    }

    @Test
    public void localeFolderIsLabelledDisplayKeys() throws Exception {
        String title = DisplayKeyBundle.message("ResourceTree.Name");
        // Three levels above the file is config, whose tree children should include a node
        // labelled with the ResourceTree.Name text.
        PsiDirectory config = PsiManager.getInstance(project).findDirectory(file.getParent().getParent().getParent());
        Collection<AbstractTreeNode> nodes = TestProject.treeChildren(project, config);
        List<String> labels = new ArrayList<>();
        for (AbstractTreeNode<?> node : nodes) {
            // update() computes the presentation before its text is read.
            node.update();
            labels.add(node.getPresentation().getPresentableText());
        }
        assertTrue(labels.toString(), labels.contains(title));
    }

    @Test
    public void displayKeyFilesAreNotRenamed() throws Exception {
        PsiFile psi = PsiManager.getInstance(project).findFile(file);
        RenamePsiElementProcessor rename = null;
        // Keeps the first registered rename processor that accepts the file; later matches leave
        // rename unchanged.
        for (Object p : Extensions.getRootArea().getExtensionPoint("com.intellij.renamePsiElementProcessor").getExtensions()) {
            rename = rename == null && ((RenamePsiElementProcessor) p).canProcessElement(psi) ? (RenamePsiElementProcessor) p : rename;
        }
        // String.valueOf shows the processor found, or null, when the check fails.
        assertTrue(String.valueOf(rename), rename instanceof NoRenameProcessor);
    }

    @Test
    public void quickFixCreatesTheMissingKey() throws Exception {
        // as StudioQuickFixProvider registers it on an unresolved displaykey path
        CreateDisplayKeyFix fix = new CreateDisplayKeyFix("displaykey.Web.Contact.Email(a, b)");
        // The fix is given the whole reference, with its prefix and call arguments. The dialog
        // must then suggest just Web.Contact.Email.
        Editor editor = EditorFactory.getInstance().createEditor(document, project);
        PsiFile psi = PsiManager.getInstance(project).findFile(file);
        List<Throwable> failures = new ArrayList<>();
        Thread run = Ui.async(() -> fix.invoke(project, editor, psi), failures);
        DisplayKeyDialog dialog = Ui.awaitDialog(DisplayKeyDialog.class, null);
        Ui.edt(() -> {
            JComboBox<?> name = Ui.find(dialog, JComboBox.class, JComboBox::isEditable);
            assertEquals("Web.Contact.Email", ((JTextComponent) name.getEditor().getEditorComponent()).getText());
            Ui.find(dialog, JTextArea.class, a -> true).setText("E-mail");
            Ui.click(dialog, "OK");
        });
        Ui.join(run);
        assertEquals(new ArrayList<>(), failures);
        assertTrue(dialog.createdKey());
        Ui.edt(() -> FileDocumentManager.getInstance().saveAllDocuments());
        // The key is written as Web.Contact.Email=E-mail, with no spaces around the '='.
        assertTrue(VfsUtilCore.loadText(file), VfsUtilCore.loadText(file).contains("Web.Contact.Email=E-mail"));
    }

    @Test
    public void convertIntentionTurnsAStringLiteralIntoADisplayKey() throws Exception {
        IntentionAction convert = intention(ConvertLiteralIntoDisplayKeyAction.class);
        VirtualFile gs = write("../../../gsrc/sample/ContactLabels.gs",
                "package sample\n\nclass ContactLabels {\n  static function heading() : String {\n    return \"Account holder name\"\n  }\n}\n");
        PsiFile psi = PsiManager.getInstance(project).findFile(gs);
        Document script = FileDocumentManager.getInstance().getDocument(gs);
        Editor editor = EditorFactory.getInstance().createEditor(script, project);
        editor.getCaretModel().moveToOffset(script.getText().indexOf("heading"));
        // The caret is on the function name heading, which is not a string literal.
        assertFalse("only on a string literal", convert.isAvailable(project, editor, psi));
        editor.getCaretModel().moveToOffset(script.getText().indexOf("holder"));
        assertTrue(convert.isAvailable(project, editor, psi));
        List<String> suggested = new ArrayList<>();
        // The intention runs inside a write command. Its dialog records the suggested key and
        // value and is then confirmed with OK.
        Ui.answerModals(() -> WriteCommandAction.runWriteCommandAction(project, () -> convert.invoke(project, editor, psi)), dialog -> {
            suggested.add(((JTextComponent) Ui.find(dialog, JComboBox.class, JComboBox::isEditable).getEditor().getEditorComponent()).getText());
            suggested.add(Ui.find(dialog, JTextArea.class, a -> true).getText());
            Ui.click(dialog, "OK");
        });
        // The literal's words become a dotted key, so "Account holder name" gives
        // Account.holder.name, and the value keeps the literal as it was.
        assertEquals(List.of("Account.holder.name", "Account holder name"), suggested);
        // The literal in the script is replaced by a displaykey reference to the new key.
        assertTrue(script.getText(), script.getText().contains("    return displaykey.Account.holder.name\n"));
        Ui.edt(() -> FileDocumentManager.getInstance().saveAllDocuments());
        assertTrue(VfsUtilCore.loadText(file), VfsUtilCore.loadText(file).contains("Account.holder.name"));
    }

    /** A script under gsrc/sample returning the literal, opened in a tab, the literal converted into a key as Alt+Enter does. */
    private static TextEditor convert(String name, String literal) throws Exception {
        // Writes a script into gsrc/sample whose class is named after the file, with a text()
        // function returning the literal.
        VirtualFile gs = write("../../../gsrc/sample/" + name + ".gs",
                "package sample\n\nclass " + name + " {\n  static function text() : String {\n    return \"" + literal + "\"\n  }\n}\n");
        TextEditor tab = TestProject.open(project, gs, TextEditor.class);
        // The caret goes to the first character of the literal's text.
        tab.getEditor().getCaretModel().moveToOffset(tab.getEditor().getDocument().getText().indexOf(literal));
        PsiFile psi = PsiManager.getInstance(project).findFile(gs);
        IntentionAction convert = intention(ConvertLiteralIntoDisplayKeyAction.class);
        assertTrue(convert.isAvailable(project, tab.getEditor(), psi)); // as Alt+Enter lists it
        // The dialog is confirmed with its suggestions unchanged; the returned tab serves as the
        // undo target.
        Ui.answerModals(() -> WriteCommandAction.runWriteCommandAction(project, () -> convert.invoke(project, tab.getEditor(), psi)),
                dialog -> Ui.click(dialog, "OK"));
        return tab;
    }

    /** Two literals of two scripts made keys: undoing in the first script would undo at offsets of display.properties
     *  that the second key has moved, so it is not available there until the second is undone. */
    @Test
    public void undoingTheOlderOfTwoKeysWaitsForTheNewer() throws Exception {
        TextEditor tide = convert("HarbourTide", "Low water");
        TextEditor pier = convert("HarbourPier", "Pier lights");
        // Both keys were written to the shared en_US document.
        assertTrue(document.getText(), document.getText().contains("Low.water") && document.getText().contains("Pier.lights"));
        UndoManager undo = UndoManager.getInstance(project);
        assertFalse(undo.isUndoAvailable(tide));
        // The undo in the newer key's script goes first; after it, the older key can be undone in
        // its own script.
        Ui.edt(() -> undo.undo(pier));
        Ui.edt(() -> undo.undo(tide));
        assertFalse(document.getText(), document.getText().contains("Low.water") || document.getText().contains("Pier.lights"));
    }

    /** A display key in a script resolves, through the registered feature resolvers, to its entry in display.properties. */
    @Test
    public void displayKeyInAScriptResolvesToItsProperty() {
        // From en_US the path climbs to modules/configuration and goes down into
        // gsrc/sample/inspect.
        PsiFile gs = PsiManager.getInstance(project).findFile(file.getParent().findFileByRelativePath("../../../gsrc/sample/inspect/DisplayKeyUse.gs"));
        // The reference at the first "Title" in the script's text is found and resolved inside a
        // read action.
        com.intellij.psi.PsiElement target = com.intellij.openapi.application.ApplicationManager.getApplication().runReadAction(
            (com.intellij.openapi.util.Computable<com.intellij.psi.PsiElement>) () -> gs.findReferenceAt(gs.getText().indexOf("Title")).resolve());
        assertEquals(file, target.getContainingFile().getVirtualFile());
        // The resolved element is the whole property line, key and value.
        assertEquals("Web.Contact.Title = Contact", target.getText());
    }
}
