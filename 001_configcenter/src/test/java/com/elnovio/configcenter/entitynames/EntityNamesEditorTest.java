package com.elnovio.configcenter.entitynames;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.StudioBundle;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EntityNamesEditorTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static Project project;
    private static File dir;

    @BeforeClass
    public static void start() throws Exception {
        dir = tmp.newFolder("p");
        project = TestProject.start(dir);
    }

    @Test
    public void editsColumnsAndSaves() throws Exception {
        File file = new File(dir, "modules/configuration/config/displaynames/Contact.en");
        VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
        Document document = FileDocumentManager.getInstance().getDocument(vf);
        Ui.edt(() -> {
            FileEditor editor = FileEditorManager.getInstance(project).openFile(vf, true)[0];
            assertTrue(editor instanceof EntityNamesEditor);
            JTable columns = Ui.find(editor.getComponent(), JTable.class, t -> true);
            assertEquals("name", columns.getValueAt(0, 0));
            assertEquals("Contact.Name", columns.getValueAt(0, 1));
            EntityNameTableModel model = (EntityNameTableModel) columns.getModel();
            model.addRow();
            model.setValueAt("kind", 1, 0);
            model.setValueAt("ContactType", 1, 1);
            assertTrue(document.getText(), document.getText().contains("name=\"kind\""));
            model.setValueAt("fullName", 0, 0);
            model.remove(1);
            assertFalse(document.getText(), document.getText().contains("kind"));
            FileDocumentManager.getInstance().saveDocument(document);
        });
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("name=\"fullName\"") && saved.contains("return name"));
    }

    /** Runs New > Entity Name on config/displaynames with the name typed into its dialog. */
    private static void newEntityName(String name, boolean expectError, List<Throwable> failures) throws Exception {
        AnAction action = ActionManager.getInstance().getAction("Studio.NewEntityName");
        Map<String, Object> data = new HashMap<>();
        data.put(CommonDataKeys.PROJECT.getName(), project);
        data.put(CommonDataKeys.VIRTUAL_FILE.getName(),
                LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, "modules/configuration/config/displaynames")));
        Thread run = Ui.async(() -> action.actionPerformed(Ui.event(action, data)), failures);
        NewEntityNameDialog dialog = Ui.awaitDialog(NewEntityNameDialog.class, null);
        Ui.edt(() -> {
            Ui.find(dialog, JTextField.class, f -> true).setText(name);
            Ui.click(dialog, StudioBundle.message("Button.OK"));
        });
        if (expectError) {
            JDialog error = Ui.awaitDialog(JDialog.class, "Error");
            JOptionPane pane = Ui.find(error, JOptionPane.class, p -> true);
            failures.add(new Exception(String.valueOf(pane.getMessage())));
            Ui.edt(error::dispose);
        }
        Ui.join(run);
    }

    @Test
    public void newEntityNameWritesFileAndRefusesUnknownEntity() throws Exception {
        File file = new File(dir, "modules/configuration/config/displaynames/Contact.en");
        assertTrue(file.delete());
        List<Throwable> failures = new ArrayList<>();
        newEntityName("Contact", false, failures);
        assertEquals(new ArrayList<>(), failures);
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("name=\"Contact\"") && written.contains("<DisplayName"));

        newEntityName("Nobody", true, failures);
        assertEquals(1, failures.size());
        assertTrue(failures.get(0).getMessage(), failures.get(0).getMessage().contains("Nobody"));
        assertFalse(new File(file.getParentFile(), "Nobody.en").exists());
    }
}
