package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.metadata.actions.RemoveAction;
import com.elnovio.configcenter.metadata.table.MetadataTableModel;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class MetadataEditorProviderTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        dir = tmp.newFolder("p");
        project = TestProject.start(dir);
    }

    static MetadataEditorComponent open(String path) throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, path));
        List<MetadataEditorComponent> found = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (FileEditor e : FileEditorManager.getInstance(project).openFile(file, true)) {
                if (e instanceof MetadataEditor) {
                    found.add((MetadataEditorComponent) e.getComponent());
                }
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(path, 1, found.size());
        return found.get(0);
    }

    static <T> T find(ActionGroup group, Class<T> type) {
        for (AnAction a : group.getChildren(null)) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
            T t = a instanceof ActionGroup ? find((ActionGroup) a, type) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The rows of the merged tree: the node's element and name, and whether the row's attributes can be edited. */
    static List<String> rows(MetadataEditorComponent c) {
        List<String> rows = new ArrayList<>();
        JTree tree = c.myFileViewComponent.getTree();
        for (int r = 0; r < tree.getRowCount(); r++) {
            tree.setSelectionRow(r);
            MetadataTableModel model = (MetadataTableModel) c.myFileViewComponent.myTable.getModel();
            PLXMLTreeNode node = (PLXMLTreeNode) tree.getPathForRow(r).getLastPathComponent();
            String name = ((gw.xml.parser2.PLXMLNode) node.getUserObject()).getAttributeValue("name");
            rows.add(name + (model.isReadonly() || model.getCellEditor(0) == null ? " ro" : " rw"));
        }
        return rows;
    }

    @Test
    public void opensMergedTreeAndEditsOwnNodes() throws Exception {
        MetadataEditorComponent c = open("modules/configuration/config/extensions/entity/Contact.etx");
        List<String> rows = new ArrayList<>();
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            rows.addAll(rows(c));
            c.myFileViewComponent.getTree().setSelectionRow(2);
            AnAction remove = find(c.myFileViewComponent.myToolbarActions, RemoveAction.class);
            AnActionEvent e = AnActionEvent.createFromDataContext("test", null, id -> null);
            remove.update(e);
            assertTrue(e.getPresentation().isEnabled());
            remove.actionPerformed(e);
            text[0] = c.getDocument().getText();
            com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().saveDocument(c.getDocument());
        });
        // the base entity's rows are shown read-only, the extension's own column can be edited
        assertEquals(List.of("null ro", "Name ro", "Nickname_Ext rw", "ContactType ro"), rows);
        assertFalse(text[0], text[0].contains("Nickname_Ext"));
        assertTrue(text[0], text[0].contains("entityName=\"Contact\""));
        assertEquals(text[0], com.intellij.openapi.util.io.FileUtil.loadFile(new File(dir, "modules/configuration/config/extensions/entity/Contact.etx")));

        MetadataEditorComponent typelist = open("modules/configuration/config/extensions/typelist/ContactType.ttx");
        List<String> typecodes = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> typecodes.addAll(rows(typelist)));
        assertEquals(List.of("ContactType rw", "Person ro", "Company ro", "Agency rw"), typecodes);
    }
}
