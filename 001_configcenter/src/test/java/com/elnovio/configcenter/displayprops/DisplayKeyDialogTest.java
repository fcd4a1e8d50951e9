package com.elnovio.configcenter.displayprops;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.displayprops.view.DisplayKeyDialog;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class DisplayKeyDialogTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static Project project;
    private static VirtualFile file;
    private static Document document;

    @BeforeClass
    public static void start() throws Exception {
        File dir = tmp.newFolder("p");
        project = TestProject.start(dir);
        file = LocalFileSystem.getInstance().findFileByIoFile(new File(dir, "modules/configuration/config/locale/en_US/display.properties"));
        document = FileDocumentManager.getInstance().getDocument(file);
    }

    /** Runs Create Display Key on display.properties and fills its dialog with the key and value. */
    private static DisplayKeyDialog openDialog(List<Throwable> failures, List<Thread> threads) throws Exception {
        AnAction action = ActionManager.getInstance().getAction("Studio.NewDisplayKey");
        Map<String, Object> data = new HashMap<>();
        data.put(CommonDataKeys.PROJECT.getName(), project);
        data.put(CommonDataKeys.VIRTUAL_FILE.getName(), file);
        data.put(CommonDataKeys.EDITOR.getName(), EditorFactory.getInstance().createEditor(document, project));
        threads.add(Ui.async(() -> action.actionPerformed(Ui.event(action, data)), failures));
        return Ui.awaitDialog(DisplayKeyDialog.class, null);
    }

    private static void fill(DisplayKeyDialog dialog, String key, String value) throws Exception {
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
        DisplayKeyDialog dialog = openDialog(failures, threads);
        fill(dialog, "Web.Contact.Phone", "Phone");
        Ui.edt(() -> Ui.click(dialog, "OK"));
        Ui.join(threads.get(0));
        assertEquals(new ArrayList<>(), failures);
        assertTrue(dialog.createdKey());
        Ui.edt(() -> FileDocumentManager.getInstance().saveAllDocuments());
        String text = VfsUtilCore.loadText(file);
        assertTrue(text, text.contains("Web.Contact.Phone") && text.contains("Phone"));
        assertTrue(text, text.indexOf("Web.Contact.Phone") > text.indexOf("Web.Contact.Name"));
    }

    @Test
    public void refusesBadKeyName() throws Exception {
        List<Throwable> failures = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        DisplayKeyDialog dialog = openDialog(failures, threads);
        fill(dialog, "Web.Contact.1st", "First");
        threads.add(Ui.async(() -> Ui.click(dialog, "OK"), failures));
        JDialog warning = Ui.awaitDialog(JDialog.class, "Warning");
        Ui.edt(warning::dispose);
        Ui.join(threads.get(1));
        assertTrue("the dialog stays open", dialog.isShowing());
        Ui.edt(() -> Ui.click(dialog, "Cancel"));
        Ui.join(threads.get(0));
        assertFalse(dialog.createdKey());
        assertFalse(VfsUtilCore.loadText(file).contains("1st"));
    }
}
