/*
 * Tests the plugin registry editor and the plugin New actions against the sample registry file
 * IContactValidator.gwp. Helpers open the file in its editor, select the first plugin and find its
 * name field and params table. Editor tests change the one shared sample, so each puts it back
 * afterwards, by undo or by rewriting the saved bytes. The New action tests answer their dialogs
 * in order through answerModals, or on a second thread with awaitDialog. They then check the files
 * that were written, and a last test checks how the project view shows the registry folder.
 */
package com.elnovio.configcenter.plugins;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import gw.plugin.ij.sdk.GosuSdkUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class PluginsEditorTest extends TestProject {
    private static File registry;

    @BeforeClass
    public static void start() throws Exception {
        // dir is the project folder inherited from TestProject.
        registry = new File(dir, "modules/configuration/config/plugin/registry");
    }

    static VirtualFile plugin() {
        // No refresh here, so the file must already be known to the file system; it is the sample,
        // present from the start.
        return LocalFileSystem.getInstance().findFileByIoFile(new File(registry, "IContactValidator.gwp"));
    }

    static PluginsEditor editor() {
        // The first editor for the file is cast to PluginsEditor; the first plugin is selected so
        // the params table shows its params.
        PluginsEditor editor = (PluginsEditor) FileEditorManager.getInstance(project).openFile(plugin(), true)[0];
        Ui.find(editor.getComponent(), JList.class, l -> true).setSelectedIndex(0);
        return editor;
    }

    static JTable params(PluginsEditor editor) {
        return Ui.find(editor.getComponent(), JTable.class, t -> true);
    }

    static JTextField name(PluginsEditor editor) {
        // Matches only while the field still shows IContactValidator, so it must be looked up
        // before typing a new name.
        return Ui.find(editor.getComponent(), JTextField.class, f -> "IContactValidator".equals(f.getText()));
    }

    @Test
    public void opensThePluginAndItsParams() throws Exception {
        Ui.edt(() -> {
            PluginsEditor editor = editor();
            // The sample holds one plugin whose first param is named strict.
            assertEquals(1, Ui.find(editor.getComponent(), JList.class, l -> true).getModel().getSize());
            assertEquals("strict", params(editor).getValueAt(0, 0));
        });
    }

    @Test
    public void typingTheNameRenamesThePlugin() throws Exception {
        // Fetched before the edit, so the same document can be checked for the change after
        // typing.
        Document document = FileDocumentManager.getInstance().getDocument(plugin());
        Ui.edt(() -> {
            PluginsEditor editor = editor();
            Ui.type(name(editor), "IContactChecker");
            // Typing writes the new name into the document at once, without saving.
            assertTrue(document.getText(), document.getText().contains("name=\"IContactChecker\""));
            UndoManager.getInstance(project).undo(editor); // the sample's name for the other tests
        });
    }

    @Test
    public void undoTakesBackTheTypedName() throws Exception {
        Ui.edt(() -> {
            PluginsEditor editor = editor();
            JTextField name = name(editor);
            Ui.type(name, "IContactChecker");
            // Undo reverts the document and the field shows the old name again.
            UndoManager.getInstance(project).undo(editor);
            assertEquals("IContactValidator", name.getText());
        });
    }

    @Test
    public void addParamWritesAParam() throws Exception {
        Document document = FileDocumentManager.getInstance().getDocument(plugin());
        Ui.edt(() -> {
            PluginsEditor editor = editor();
            // The count before adding, so the check does not depend on how many params the sample
            // has.
            int rows = params(editor).getRowCount();
            // Buttons are found by their text from PluginsBundle.
            Ui.click(editor.getComponent(), PluginsBundle.message("Actions.AddPluginParam"));
            assertEquals(rows + 1, params(editor).getRowCount());
            // A new param is written with the name key.
            assertTrue(document.getText(), document.getText().contains("name=\"key\""));
            UndoManager.getInstance(project).undo(editor); // the sample's params for the other tests
        });
    }

    /** The toolbar's Add pops up the plugin kinds below its button; one picked adds a plugin of that kind. */
    @Test
    public void addPluginAddsOneOfTheKindPicked() throws Exception {
        Ui.edt(() -> FileEditorManager.getInstance(project).closeFile(plugin())); // to open in the frame's tab
        // The popup must appear inside this frame, where the following Ui.find looks for it.
        JFrame frame = TestProject.showFrame(plugin());
        try {
            Ui.edt(() -> {
                PluginsEditor editor = editor();
                JList<?> list = Ui.find(editor.getComponent(), JList.class, l -> true);
                // The count is kept before adding, for the check against the new count.
                int plugins = list.getModel().getSize();
                Ui.click(editor.getComponent(), PluginsBundle.message("Actions.AddPlugin"));
                // Clicks the Java plugin entry in the popup that is showing.
                Ui.click(Ui.find(frame, JPopupMenu.class, JPopupMenu::isShowing), PluginsBundle.message("Actions.AddJavaPlugin"));
                assertEquals(plugins + 1, list.getModel().getSize());
                UndoManager.getInstance(project).undo(editor); // the sample's plugins for the other tests
            });
        } finally {
            // Disposed in finally, so a failed assertion does not leave the frame open.
            Ui.edt(frame::dispose);
        }
    }

    /** With a param added, the first one removed; closing the editor saves the file. */
    @Test
    public void removeParamDropsItFromTheSavedFile() throws Exception {
        // The sample's bytes are kept so they can be put back once the test has read the saved
        // file.
        byte[] original = plugin().contentsToByteArray();
        Ui.edt(() -> {
            PluginsEditor editor = editor();
            JTable params = params(editor);
            Ui.click(editor.getComponent(), PluginsBundle.message("Actions.AddPluginParam"));
            // After adding key, row 0 is still strict; removing it leaves key first.
            params.setRowSelectionInterval(0, 0);
            Ui.click(editor.getComponent(), PluginsBundle.message("Actions.RemovePluginParam"));
            assertEquals("key", params.getValueAt(0, 0));
            // Closing the editor saves its document to disk, which the next read checks.
            FileEditorManager.getInstance(project).closeFile(plugin());
        });
        String saved = new String(Files.readAllBytes(new File(registry, "IContactValidator.gwp").toPath()), StandardCharsets.UTF_8);
        Ui.edt(() -> WriteAction.run(() -> plugin().setBinaryContent(original))); // the sample's params for the other tests
        // The read comes before the restore on the line above, so this checks the saved file, not
        // the sample.
        assertTrue(saved, saved.contains("name=\"IContactValidator\"") && saved.contains("name=\"key\""));
        assertFalse(saved, saved.contains("strict"));
    }

    /** The data of a New action run on the folder, as the project view gives it. */
    private static Map<String, Object> context(File folder) {
        // The folder is refreshed so folders made during the run are found.
        VirtualFile vf = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(folder);
        PsiDirectory psiDir = PsiManager.getInstance(project).findDirectory(vf);
        Map<String, Object> data = new HashMap<>();
        data.put(CommonDataKeys.PROJECT.getName(), project);
        data.put(CommonDataKeys.VIRTUAL_FILE.getName(), vf);
        // The selection list is thrown away; the view is there only because New actions ask for
        // one.
        data.put(LangDataKeys.IDE_VIEW.getName(), ideView(psiDir, new ArrayList<>()));
        return data;
    }

    @Test
    public void newPluginActionWritesRegistryFileForInterface() throws Exception {
        AnAction action = ActionManager.getInstance().getAction("Studio.NewPlatformPlugin");
        List<Throwable> failures = new ArrayList<>();
        // Run on another thread because the action blocks on a modal dialog; anything it throws is
        // collected in failures.
        Thread run = Ui.async(() -> action.actionPerformed(Ui.event(action, context(registry))), failures);
        // Waits for the dialog titled with the action's text.
        JDialog dialog = Ui.awaitDialog(JDialog.class, action.getTemplatePresentation().getText());
        Ui.edt(() -> {
            // The first field is the plugin name and the second the interface.
            List<JTextField> fields = Ui.findAll(dialog, JTextField.class, f -> true);
            fields.get(0).setText("ContactChecker");
            fields.get(1).setText("IContactValidator");
            Ui.click(dialog, "OK");
        });
        // The action's thread must finish before the file it wrote is read.
        Ui.join(run);
        assertEquals(new ArrayList<>(), failures);
        String written = new String(Files.readAllBytes(new File(registry, "ContactChecker.gwp").toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("name=\"ContactChecker\"") && written.contains("interface=\"IContactValidator\""));
    }

    @Test
    public void newCustomerPluginChoosesACustomerPluginInterfaceOfTheProject() throws Exception {
        AnAction action = ActionManager.getInstance().getAction("Studio.NewCustomerPlugin");
        // The handlers answer modals in order: the New dialog, the class chooser, then the New
        // dialog again.
        Ui.answerModals(() -> action.actionPerformed(Ui.event(action, context(registry))), d -> {
            Ui.findAll(d, JTextField.class, f -> true).get(0).setText("ContactExport");
            // invokeLater makes the chooser open after this handler returns, so the next handler
            // can answer it.
            SwingUtilities.invokeLater(() -> Ui.click(d, "..."));
        }, chooser -> {
            JList<?> classes = Ui.find(chooser, JList.class, l -> true);
            for (int i = 0; i < classes.getModel().getSize(); i++) {
                // Chosen by qualified name; the file is expected to store only the simple name
                // IContactExporter.
                if ("sample.IContactExporter".equals(((PsiClass) classes.getModel().getElementAt(i)).getQualifiedName())) {
                    classes.setSelectedIndex(i);
                }
            }
            Ui.click(chooser, "OK");
        }, d -> Ui.click(d, "OK"));
        String written = new String(Files.readAllBytes(new File(registry, "ContactExport.gwp").toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("name=\"ContactExport\"") && written.contains("interface=\"IContactExporter\""));
    }

    @Test
    public void projectViewShowsSubfoldersWithThePluginIcon() throws Exception {
        // mkdirs returns true only if it made the folder, so the test fails if old already exists.
        assertTrue(new File(registry, "old").mkdirs());
        Map<String, AbstractTreeNode<?>> children = TestProject.treeChildren(project, registry.getParentFile());
        // Children are keyed by their label.
        AbstractTreeNode<?> node = children.get("registry");
        assertTrue(children.toString(), node instanceof FakeDirectoryNode);
        node.update();
        assertEquals("registry", node.getPresentation().getPresentableText());
        assertSame(StudioIcons.PLUGIN_FOLDER, node.getPresentation().getIcon(false));
        // The folder is marked so the Gosu New actions are not offered on it.
        assertEquals(Boolean.FALSE, ((PsiDirectory) node.getValue()).getUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY));
        children = TestProject.treeChildren(project, registry);
        assertTrue("files pass unchanged", children.get("IContactValidator.gwp") instanceof PsiFileNode);
        assertFalse("deeper folders are not shown", children.containsKey("old"));
    }

    /** A class name that is not a Java identifier is refused, writing nothing; then the class is written implementing the
     *  interface chosen from the project, its method too, so that it compiles. */
    @Test
    public void newOsgiPluginWritesClassImplementingInterfaceChosenFromProject() throws Exception {
        // A Gosu source folder, where the OSGi plugin class is written.
        File folder = new File(dir, "modules/configuration/gsrc/sample");
        AnAction action = ActionManager.getInstance().getAction("Studio.NewOSGiPlugin");
        List<String> listed = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        // The five handlers answer, in order: the dialog with the bad name, the chooser, the
        // dialog with the chosen interface, the error message, and the dialog once more.
        Ui.answerModals(() -> action.actionPerformed(Ui.event(action, context(folder))), d -> {
            // 1bad is typed first, and the error appears only once OK is pressed.
            Ui.findAll(d, JTextField.class, f -> true).get(0).setText("1bad");
            SwingUtilities.invokeLater(() -> Ui.click(d, "..."));
        }, chooser -> {
            JList<?> classes = Ui.find(chooser, JList.class, l -> true);
            for (int i = 0; i < classes.getModel().getSize(); i++) {
                listed.add(((PsiClass) classes.getModel().getElementAt(i)).getQualifiedName());
            }
            // Selected by position in the list, which the assertion after the dialogs checks
            // contains the interface.
            classes.setSelectedIndex(listed.indexOf("sample.IContactNotifier"));
            Ui.click(chooser, "OK");
        }, d -> {
            // The second field shows the chosen interface's qualified name.
            assertEquals("sample.IContactNotifier", Ui.findAll(d, JTextField.class, f -> true).get(1).getText());
            // Clicked later so the error dialog that OK raises can be answered by the next
            // handler.
            SwingUtilities.invokeLater(() -> Ui.click(d, "OK"));
        }, error -> {
            errors.add(String.valueOf(Ui.find(error, JOptionPane.class, o -> true).getMessage()));
            error.dispose();
        }, d -> {
            Ui.findAll(d, JTextField.class, f -> true).get(0).setText("ContactMailer");
            Ui.click(d, "OK");
        });
        assertTrue(listed.toString(), listed.contains("sample.IContactNotifier"));
        assertEquals(List.of("'1bad' is not a valid Java class name"), errors);
        // The refused name writes no file.
        assertFalse(new File(folder, "1bad.java").exists());
        assertPluginClass(new File(folder, "ContactMailer.java"));
        String written = new String(Files.readAllBytes(new File(folder, "ContactMailer.java").toPath()), StandardCharsets.UTF_8);
        // The interface's method is implemented with an empty body; String may be written
        // qualified or not.
        assertTrue(written, written.matches("(?s).*public void contactChanged\\((java\\.lang\\.)?String name\\) \\{\\s*}.*"));
    }

    /** The class written by a New OSGi Plugin action: implements the interface, with the callbacks and the component annotation. */
    private static void assertPluginClass(File file) throws Exception {
        // Saves all documents so the class reaches disk before it is read.
        Ui.edt(() -> FileDocumentManager.getInstance().saveAllDocuments());
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.startsWith("package sample;"));
        // The class name is the file name without .java.
        assertTrue(written, written.matches("(?s).*public class " + file.getName().replace(".java", "")
                + " implements (sample\\.)?IContactNotifier \\{.*"));
        assertTrue(written, written.contains("public void activate(") && written.contains("public void deactivate()"));
        // The component annotation must provide the interface, with or without qualified names.
        assertTrue(written, written.matches("(?s).*@(aQute\\.bnd\\.annotation\\.component\\.)?Component\\(provide = (sample\\.)?IContactNotifier\\.class.*"));
    }
}
