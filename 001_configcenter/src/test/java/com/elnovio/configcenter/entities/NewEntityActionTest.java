package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import gw.plugin.ij.util.GosuModuleUtil;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;

import static org.junit.Assert.*;

public class NewEntityActionTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static File config;

    @BeforeClass
    public static void start() throws Exception {
        File dir = tmp.newFolder("p");
        project = TestProject.start(dir);
        config = new File(dir, "modules/configuration/config");
    }

    static VirtualFile vf(String path) {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(config, path));
    }

    static boolean shown(String actionId, VirtualFile selection) {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        AnActionEvent e = AnActionEvent.createFromDataContext("ProjectViewPopup", null,
            id -> PlatformDataKeys.VIRTUAL_FILE.is(id) ? selection : PlatformDataKeys.PROJECT.is(id) ? project : null);
        action.update(e);
        return e.getPresentation().isVisible() && e.getPresentation().isEnabled();
    }

    @Test
    public void newEntityDialogWritesTheEntityFile() throws Exception {
        VirtualFile entityDir = vf("extensions/entity");
        assertTrue(shown("Studio.NewEntity", entityDir));
        assertFalse(shown("Studio.NewEntity", vf("extensions/typelist")));
        String[] refused = new String[2];
        EntityNodeBase[] node = new EntityNodeBase[1];
        SwingUtilities.invokeAndWait(() -> {
            NewEntityDialog dlg = new NewEntityDialog(null, GosuModuleUtil.findModuleForFile(entityDir, project));
            dlg._nameField.setText("Contact");
            refused[0] = dlg._newEntityComponent.validate();
            dlg._nameField.setText("");
            refused[1] = dlg._newEntityComponent.validate();
            dlg._nameField.setText("Policy");
            assertNull(dlg._newEntityComponent.validate());
            node[0] = dlg.createEntityNode();
            dlg.dispose();
        });
        assertEquals(EntityBundle.message("NewEntityDialog.A_entity_with_the_name__", "Contact"), refused[0]);
        assertEquals(EntityBundle.message("NewEntityDialog.Entity_name_required"), refused[1]);
        SwingUtilities.invokeAndWait(() -> {
            try {
                EntityCreationUtil.createEntity(node[0], entityDir);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        File written = new File(config, "extensions/entity/Policy.eti");
        String text = FileUtil.loadFile(written);
        assertTrue(text, text.contains("<entity") && text.contains("entity=\"Policy\""));
        assertTrue(EntityUtil.isEntityFile(vf("extensions/entity/Policy.eti")));
    }

    @Test
    public void typelistAndItsExtensionAreWritten() throws Exception {
        VirtualFile[] files = new VirtualFile[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                files[0] = TypelistUtil.create("Color", vf("metadata/typelist"));
                files[1] = TypelistUtil.createExtension("Color", vf("extensions/typelist"), false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String tti = FileUtil.loadFile(new File(config, "metadata/typelist/Color.tti"));
        String ttx = FileUtil.loadFile(new File(config, "extensions/typelist/Color.ttx"));
        assertTrue(tti, tti.contains("<typelist") && tti.contains("name=\"Color\""));
        assertTrue(ttx, ttx.contains("<typelistextension") && ttx.contains("name=\"Color\""));
        assertTrue(TypelistUtil.isTypelistFile(files[0]) && TypelistUtil.isTypelistFile(files[1]));
    }

    @Test
    public void extensionIsWrittenAndTypesAreKnown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                EntityCreationUtil.createEntityExtension(
                    com.elnovio.commons.metadata.internal.loader2.MetadataLoader.getInstance().getEntity("Contact"), vf("metadata/entity"), true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String eix = FileUtil.loadFile(new File(config, "metadata/entity/Contact.eix"));
        assertTrue(eix, eix.contains("<internalExtension entityName=\"Contact\""));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object o : com.intellij.openapi.extensions.Extensions.getRootArea().getExtensionPoint("com.intellij.gotoClassContributor").getExtensions()) {
            com.intellij.navigation.GotoClassContributor c = (com.intellij.navigation.GotoClassContributor) o;
            if (c instanceof EntityGotoClassContributor || c instanceof com.elnovio.configcenter.typelist.TypelistGotoClassContributor) {
                names.addAll(java.util.Arrays.asList(c.getNames(project, false)));
            }
        }
        assertTrue(names.toString(), names.contains("Contact") && names.contains("ContactType"));
    }
}
