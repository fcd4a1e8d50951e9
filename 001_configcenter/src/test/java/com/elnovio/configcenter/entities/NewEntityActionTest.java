/*
 * Drives the plugin's entity and typelist actions, dialogs and IDE extensions against the shared
 * test project, asserting on the files they write under the configuration folder. Actions fire
 * through a synthetic project-view popup event that carries only the selected file and the
 * project. The returned runnable goes to Ui.answerModals, whose handler fills and confirms each
 * dialog that opens. Tests then read the written XML from disk and check which file the editor
 * selected. Goto-class contributors, feature resolvers, copy and rename are queried to confirm
 * that the names inside files follow the file names.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import gw.plugin.ij.util.GosuModuleUtil;
import com.elnovio.configcenter.typelist.NewTypelistDialog;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.elnovio.configcenter.typelist.TypelistGotoClassContributor;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.lang.psi.api.AbstractFeatureResolver;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.refactoring.rename.RenameProcessor;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class NewEntityActionTest extends TestProject {
    /**
     * Configuration root that every relative path in these tests resolves against.
     */
    static File config;

    @BeforeClass
    public static void start() throws Exception {
        config = new File(dir, "modules/configuration/config");
    }

    /**
     * Refreshes before lookup because files created by the actions or by java.io may not yet be
     * known to the virtual file system.
     */
    static VirtualFile vf(String path) {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(config, path));
    }

    /**
     * Counts an action as offered only when its update leaves it both visible and enabled for the
     * given selection.
     */
    static boolean shown(String actionId, VirtualFile selection) {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        // The data context answers only the selected file and the project and gives null for every
        // other key.
        AnActionEvent e = AnActionEvent.createFromDataContext("ProjectViewPopup", null,
            id -> PlatformDataKeys.VIRTUAL_FILE.is(id) ? selection : PlatformDataKeys.PROJECT.is(id) ? project : null);
        action.update(e);
        return e.getPresentation().isVisible() && e.getPresentation().isEnabled();
    }

    /**
     * Returns a runnable instead of acting, so Ui.answerModals can run it while its handler
     * answers the dialogs it opens.
     */
    static Runnable perform(String actionId, VirtualFile selection) {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        AnActionEvent e = AnActionEvent.createFromDataContext("ProjectViewPopup", null,
            id -> PlatformDataKeys.VIRTUAL_FILE.is(id) ? selection : PlatformDataKeys.PROJECT.is(id) ? project : null);
        return () -> {
            action.update(e);
            // Fails loudly if the action is disabled for this selection rather than letting
            // actionPerformed do nothing.
            assertTrue(e.getPresentation().isEnabled());
            action.actionPerformed(e);
        };
    }

    /**
     * Confirms a dialog the way Enter would, by clicking its root pane's default button.
     */
    static void ok(Dialog dialog) {
        ((JDialog) dialog).getRootPane().getDefaultButton().doClick();
    }

    @Test
    public void newEntityFormsWriteTheirEntityFiles() throws Exception {
        VirtualFile entityDir = vf("extensions/entity");
        assertFalse(shown("Studio.NewEntity", vf("extensions/typelist")));
        // Each row gives the type to pick, the name to enter, the expected opening tag and one
        // attribute that proves the extra field was written.
        String[][] forms = {{"entity", "Policy", "<entity", "table=\"policy\""},
            {"subtype", "Lead", "<subtype", "supertype=\"Contact\""},
            {"viewEntity", "ContactView", "<viewEntity", "primaryEntity=\"Contact\""},
            {"nonPersistentEntity", "Draft", "<nonPersistentEntity", "entity=\"Draft\""},
            {"delegate", "Named", "<delegate", "name=\"Named\""}};
        for (String[] form : forms) {
            Ui.answerModals(perform("Studio.NewEntity", entityDir), d -> {
                NewEntityDialog dialog = (NewEntityDialog) d;
                dialog._typeCombo.setSelectedItem(form[0]);
                dialog._nameField.setText(form[1]);
                // Only the first identifier field other than the name is filled: "policy" as the
                // table of a plain entity, "Contact" as the related entity for every other form.
                for (IdentifierTextField field : Ui.findAll(dialog, IdentifierTextField.class, f -> f != dialog._nameField)) {
                    field.setText(form[0].equals("entity") ? "policy" : "Contact");
                    break;
                }
                ok(dialog);
            });
            VirtualFile file = vf("extensions/entity/" + form[1] + ".eti");
            String text = FileUtil.loadFile(new File(file.getPath()));
            assertTrue(text, text.contains(form[2]) && text.contains(form[3]));
            // The action also opens the new file, so it must be the first selected editor file.
            assertEquals(file, FileEditorManager.getInstance(project).getSelectedFiles()[0]);
        }
    }

    @Test
    public void newEntityFromTheTreesPopupOnItsFolderWhileAPageIsOpenShowsInTheTree() throws Exception {
        // A page is left open in the editor while the tree popup is used on the entity folder.
        JFrame frame = showFrame(vf("web/pcf/sample/ContactPage.pcf"));
        JTree tree = TestProject.projectTree(frame);
        JMenu menu = Ui.find(TestProject.popup(frame, tree, vf("extensions/entity")), JMenu.class, m -> "New".equals(m.getText()));
        // Selects the New menu on the event thread before its item is clicked.
        Ui.edt(() -> menu.setSelected(true));
        Ui.answerModals(() -> Ui.click(menu.getPopupMenu(), "New Entity"), d -> {
            ((NewEntityDialog) d)._nameField.setText("Account");
            Ui.find(d, IdentifierTextField.class, f -> f != ((NewEntityDialog) d)._nameField).setText("account");
            ok(d);
        });
        VirtualFile created = vf("extensions/entity/Account.eti");
        assertNotNull(created);
        // A non-null result means the tree holds a node for the created file.
        Ui.edt(() -> assertNotNull("the new file shows in the tree", TestProject.selectInTree(tree, created)));
    }

    @Test
    public void newEntityRefusesTakenOrBadNames() throws Exception {
        // Results leave the invokeAndWait lambda through this array, since the lambda cannot
        // assign outer locals, and the dialog is built and queried on the event thread.
        String[] refused = new String[3];
        SwingUtilities.invokeAndWait(() -> {
            NewEntityDialog dlg = new NewEntityDialog(null, GosuModuleUtil.findModuleForFile(vf("extensions/entity"), project));
            dlg._nameField.setText("Contact");
            // "Contact" already exists as an entity, so validation returns the taken-name message.
            refused[0] = dlg._newEntityComponent.validate();
            dlg._nameField.setText("");
            // The field rejects "1 bad", so its text stays the empty string set just before, and
            // validation then reports that a name is required.
            dlg._nameField.setText("1 bad");
            refused[1] = dlg._nameField.getText();
            refused[2] = dlg._newEntityComponent.validate();
            dlg.dispose();
        });
        assertEquals(EntityBundle.message("NewEntityDialog.A_entity_with_the_name__", "Contact"), refused[0]);
        assertEquals("", refused[1]);
        assertEquals(EntityBundle.message("NewEntityDialog.Entity_name_required"), refused[2]);
    }

    @Test
    public void newTypelistRefusesATakenName() throws Exception {
        List<Object> errors = new ArrayList<>();
        // setOk(true) on a taken name returns false and raises an error pane; the second handler
        // records that pane's message and closes it.
        Ui.answerModals(() -> {
            NewTypelistDialog dialog = new NewTypelistDialog(null, GosuModuleUtil.findModuleForFile(vf("extensions/typelist"), project));
            Ui.find(dialog, IdentifierTextField.class, f -> true).setText("ContactType");
            assertFalse(dialog.setOk(true));
            dialog.dispose();
        }, error -> {
            errors.add(Ui.find(error, JOptionPane.class, p -> true).getMessage());
            error.dispose();
        });
        // Exactly one message, so the taken name produced exactly one error pane.
        assertEquals(List.of(TypelistBundle.message("NewTypelistDialog.TypelistAlreadyExists", "ContactType")), errors);
    }

    @Test
    public void extendEntityWritesTheExtensionIntoTheModuleFolder() throws Exception {
        Ui.answerModals(perform("Studio.ExtendEntity", vf("extensions/entity")), d -> {
            ExtendEntityDialog dialog = (ExtendEntityDialog) d;
            // Invoked on an extensions folder, the extension is not an internal one.
            assertFalse(dialog.isInternalExtension());
            dialog._typePane.getList().setSelectedValue("entity.Workflow", true);
            ok(dialog);
        });
        String etx = FileUtil.loadFile(new File(config, "extensions/entity/Workflow.etx"));
        assertTrue(etx, etx.contains("<extension") && etx.contains("entityName=\"Workflow\""));
        // on an entity file the one free module folder is taken without asking
        Ui.answerModals(perform("Studio.ExtendEntity", vf("metadata/entity/ContactReview.eti")));
        etx = FileUtil.loadFile(new File(config, "extensions/entity/ContactReview.etx"));
        assertTrue(etx, etx.contains("entityName=\"ContactReview\""));
        assertEquals(vf("extensions/entity/ContactReview.etx"), FileEditorManager.getInstance(project).getSelectedFiles()[0]);
    }

    @Test
    public void newTypelistWritesItsFile() throws Exception {
        assertFalse(shown("Studio.NewTypelist", vf("extensions/entity")));
        Ui.answerModals(perform("Studio.NewTypelist", vf("extensions/typelist")), d -> {
            Ui.find(d, IdentifierTextField.class, f -> true).setText("Color");
            ok(d);
        });
        String tti = FileUtil.loadFile(new File(config, "extensions/typelist/Color.tti"));
        assertTrue(tti, tti.contains("<typelist") && tti.contains("name=\"Color\""));
        assertTrue(TypelistUtil.isTypelistFile(vf("extensions/typelist/Color.tti")));
    }

    @Test
    public void extendTypelistWritesTheExtensions() throws Exception {
        Ui.answerModals(perform("Studio.ExtendTypelist", vf("extensions/typelist")), d -> {
            Ui.find(d, JList.class, l -> true).setSelectedValue("Workflow", true);
            ok(d);
        });
        // Mirrors the entity case: on a typelist file the extension is written without a dialog.
        Ui.answerModals(perform("Studio.ExtendTypelist", vf("metadata/typelist/WorkflowTriggerKey.tti")));
        for (String name : new String[]{"Workflow", "WorkflowTriggerKey"}) {
            String ttx = FileUtil.loadFile(new File(config, "extensions/typelist/" + name + ".ttx"));
            assertTrue(ttx, ttx.contains("<typelistextension") && ttx.contains("name=\"" + name + "\""));
        }
    }

    @Test
    public void gotoClassLeadsToTheEntitiesAndTypelists() throws Exception {
        // .etx counts as an entity file and .tti does not; .ttx counts as a typelist file.
        assertTrue(EntityUtil.isEntityFile(vf("extensions/entity/Contact.etx")) && !EntityUtil.isEntityFile(vf("metadata/typelist/ContactType.tti")));
        assertTrue(TypelistUtil.isTypelistFile(vf("extensions/typelist/ContactType.ttx")));
        Map<String, NavigationItem> items = new HashMap<>();
        // Walks every goto-class contributor but keeps only these two, keyed by qualified name, so
        // a later item with the same name replaces an earlier one.
        for (GotoClassContributor c : Extensions.getExtensions(ExtensionPointName.<GotoClassContributor>create("com.intellij.gotoClassContributor"))) {
            if (c instanceof EntityGotoClassContributor || c instanceof TypelistGotoClassContributor) {
                for (String name : c.getNames(project, false)) {
                    for (NavigationItem item : c.getItemsByName(name, name, project, false)) {
                        items.put(c.getQualifiedName(item), item);
                    }
                }
            }
        }
        // entity.Contact leads to its metadata .eti, not to the extension file of the same name.
        assertEquals(vf("metadata/entity/Contact.eti"), ((PsiElement) items.get("entity.Contact")).getContainingFile().getVirtualFile());
        assertEquals(vf("metadata/typelist/ContactType.tti"), ((PsiElement) items.get("typekey.ContactType")).getContainingFile().getVirtualFile());
    }

    @Test
    public void featureResolversLeadToTheColumnAndTheTypecode() throws Exception {
        PsiElement context = PsiManager.getInstance(project).findFile(vf("metadata/entity/Contact.eti"));
        List<String> resolved = new ArrayList<>();
        // Each resolver is asked for both features and nulls are skipped, so across all resolvers
        // exactly two must answer.
        for (AbstractFeatureResolver r : Extensions.getExtensions(ExtensionPointName.<AbstractFeatureResolver>create("gw.featureResolver"))) {
            for (String[] feature : new String[][]{{"entity.Contact", "Name"}, {"typekey.ContactType", "TC_COMPANY"}}) {
                PsiElement e = r.resolve(TypeSystem.getByFullName(feature[0]).getTypeInfo().getProperty(feature[1]), context);
                if (e != null) {
                    resolved.add(e.getNavigationElement().getText());
                }
            }
        }
        assertEquals(2, resolved.size());
        // Resolver order is not fixed, so either position may hold the column.
        assertTrue(resolved.toString(), resolved.get(0).contains("name=\"Name\"") || resolved.get(1).contains("name=\"Name\""));
        assertTrue(resolved.toString(), resolved.get(0).contains("code=\"company\"") || resolved.get(1).contains("code=\"company\""));
    }

    @Test
    public void copiedFilesTakeTheirNewNames() throws Exception {
        PsiManager psi = PsiManager.getInstance(project);
        // Both copies run in one write command on the event thread, each under a new file name.
        Ui.edt(() -> WriteCommandAction.runWriteCommandAction(project, () -> {
            psi.findDirectory(vf("extensions/entity")).copyFileFrom("Person.eti", psi.findFile(vf("metadata/entity/Contact.eti")));
            psi.findDirectory(vf("extensions/typelist")).copyFileFrom("Shade.tti", psi.findFile(vf("metadata/typelist/ContactType.tti")));
        }));
        String eti = FileUtil.loadFile(new File(config, "extensions/entity/Person.eti"));
        // The root element's entity name is rewritten from Contact to the copy's file name.
        assertTrue(eti, eti.contains("<entity entity=\"Person\""));
        assertTrue(FileUtil.loadFile(new File(config, "extensions/typelist/Shade.tti")).contains("<typelist name=\"Shade\""));
    }

    @Test
    public void renamedFilesTakeTheirNewNames() throws Exception {
        // Renames on the event thread without searching comments or text occurrences; the typelist
        // name inside must follow the new file name.
        Ui.edt(() -> new RenameProcessor(project, PsiManager.getInstance(project).findFile(vf("extensions/typelist/Channel.tti")), "Tint.tti", false, false).run());
        String tti = FileUtil.loadFile(new File(config, "extensions/typelist/Tint.tti"));
        assertTrue(tti, tti.contains("<typelist name=\"Tint\""));
    }
}
