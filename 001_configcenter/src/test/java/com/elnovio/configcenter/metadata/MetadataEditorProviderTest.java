package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.TestProject;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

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

    static FileEditor open(String path) {
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, path));
        assertNotNull(path, file);
        System.err.println("DBG providers=" + com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl.getProviders());
        System.err.println("DBG gw=" + com.elnovio.configcenter.util.StudioUtilities.isGWProject(project) + " tl=" + com.elnovio.configcenter.entities.EntityUtil.isEntityFile(file)
          + " set=" + com.elnovio.configcenter.settings.StudioSettings.getInstance().isEntityEditorEnabled() + " lob=" + com.elnovio.configcenter.settings.StudioSettings.getInstance().isLOBEditorEnabled()
          + " dirs=" + com.elnovio.commons.config.CommonsConfigResourceKeys.METADATA_ENTITY_DIR.getDirs().getDirs() + " ft=" + file.getFileType());
        FileEditor[] editors = FileEditorManager.getInstance(project).openFile(file, true);
        for (FileEditor e : editors) {
            System.err.println("EDITOR " + e);
            if (e instanceof MetadataEditor) {
                return e;
            }
        }
        fail("no metadata editor for " + path);
        return null;
    }

    static void dump(MetadataEditorComponent c) {
        javax.swing.JTree tree = c.myFileViewComponent.getTree();
        for (int i = 0; i < 50; i++) tree.expandRow(i);
        for (int r = 0; r < tree.getRowCount(); r++) {
            Object o = tree.getPathForRow(r).getLastPathComponent();
            tree.setSelectionRow(r);
            javax.swing.table.TableModel tm = c.myFileViewComponent.myTable.getModel();
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < tm.getRowCount(); k++) sb.append(tm.getValueAt(k, 0)).append('=').append(tm.getColumnCount() > 1 ? tm.getValueAt(k, 1) : "").append(tm.isCellEditable(k, 1) ? "(e)" : "(ro)").append(' ');
            System.err.println("ROW " + r + " " + o + " [" + o.getClass().getSimpleName() + "] " + sb);
        }
        System.err.println("DOC " + c.getDocument().getText());
        System.err.println("ERRS " + c.myValidationErrorsComponent.getValidationErrors());
    }

    @Test
    public void opensExtension() throws Exception {
        FileEditor editor = open("modules/configuration/config/extensions/entity/Contact.etx");
        dump((MetadataEditorComponent) editor.getComponent());
        editor = open("modules/configuration/config/extensions/typelist/ContactType.ttx");
        dump((MetadataEditorComponent) editor.getComponent());
    }

    static <T> T find(com.intellij.openapi.actionSystem.ActionGroup g, Class<T> type) {
        for (com.intellij.openapi.actionSystem.AnAction a : g.getChildren(null)) {
            if (type.isInstance(a)) return type.cast(a);
            if (a instanceof com.intellij.openapi.actionSystem.ActionGroup) {
                T t = find((com.intellij.openapi.actionSystem.ActionGroup) a, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void run(com.intellij.openapi.actionSystem.AnAction a) throws Exception {
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            com.intellij.openapi.actionSystem.AnActionEvent e = com.intellij.openapi.actionSystem.AnActionEvent.createFromDataContext("test", null, id -> null);
            a.update(e);
            System.err.println("ENABLED " + a + " " + e.getPresentation().isEnabled());
            a.actionPerformed(e);
        });
    }

    @Test
    public void removeOwn() throws Exception {
        FileEditor editor = open("modules/configuration/config/extensions/entity/Contact.etx");
        MetadataEditorComponent c = (MetadataEditorComponent) editor.getComponent();
        dump(c);
        c.myFileViewComponent.getTree().setSelectionRow(2);
        System.err.println("WRITABLE " + c.myFile.isWritable() + " accept=" + c.myFileViewController.accept() + " editable=" + c.myFileViewController.isEditable() + " fs=" + c.myFile.getFileSystem());
        System.err.println("SEL " + c.myFileViewComponent.getTree().getSelectionPath() + " root=" + c.myFileViewController.getRootNode().getChildren());
        run(find(c.myFileViewComponent.myToolbarActions, com.elnovio.configcenter.metadata.actions.RemoveAction.class));
        System.err.println("AFTER root=" + c.myFileViewController.getRootNode().getChildren());
        dump(c);
        run(find(c.myFileViewComponent.myToolbarActions, com.elnovio.configcenter.metadata.actions.DuplicateAction.class));
        c.myFileViewComponent.getTree().setSelectionRow(1);
        run(find(c.myFileViewComponent.myToolbarActions, com.elnovio.configcenter.metadata.actions.DuplicateAction.class));
        dump(c);
    }

    @Test
    public void opensEntity() throws Exception {
        FileEditor editor = open("modules/configuration/config/metadata/entity/Contact.eti");
        MetadataEditorComponent c = (MetadataEditorComponent) editor.getComponent();
        System.err.println("COMPONENT " + c);
    }
}
