/*
 * Checks File > Settings end to end by running the ShowSettings action and answering its modal
 * dialog with Cancel, Apply or OK, then reading the stored settings back. Before each test the
 * page editor is switched on and the metadata editor's filter set to 0, so each test starts from
 * the same state. edit unticks Page Configuration, records the names of the visible settings
 * pages, selects the metadata editor page and picks its second filter. The restart test saves
 * everything and relaunches the host through main in another process, whose printed settings must
 * show the values set in the dialog.
 */
package com.elnovio.configcenter.settings;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.elnovio.configcenter.pcf.PCFFileEditorProvider;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import gw.plugin.ij.compiler.CompilerSettings;
import org.junit.Before;
import org.junit.Test;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.*;

public class StudioSettingsConfigurableTest extends TestProject {
    /** File > Settings... as the menu runs it, the dialog answered by the step. */
    static void settings(Consumer<Dialog> answer) throws Exception {
        AnAction action = ActionManager.getInstance().getAction("ShowSettings");
        Ui.answerModals(() -> action.actionPerformed(Ui.event(action, Map.of(CommonDataKeys.PROJECT.getName(), project))), answer);
    }

    /** Switches off the page editor on the studio page, shows its metadata editor page and picks a filter there. */
    static List<String> edit(Dialog dialog) {
        // Unticking Page Configuration changes the studio page, so it counts as modified along
        // with the filter.
        Ui.find(dialog, AbstractButton.class, b -> "Page Configuration".equals(b.getText())).setSelected(false);
        JTree tree = Ui.find(dialog, JTree.class, t -> true);
        List<String> pages = new ArrayList<>();
        // Reads the display name of each visible tree row, so collapsed pages are not listed.
        for (int row = 0; row < tree.getRowCount(); row++) {
            pages.add(((Configurable) ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject()).getDisplayName());
        }
        // Row 1 is the Metadata Editor page, below Config Center at row 0.
        tree.setSelectionRow(1);
        // The first combo box is the studio page's language; the second is the filter, set to
        // option 1.
        Ui.findAll(dialog, JComboBox.class, c -> true).get(1).setSelectedIndex(1); // the studio page's language, then the filter
        return pages;
    }

    /** The page editor on and the metadata editor's first filter, as the sample starts. */
    @Before
    public void resetOptions() {
        StudioSettings.getInstance().setPCFEditorEnabled(true);
        MetadataEditorSettings.getInstance().setDefaultFilterOption(0);
    }

    @Test
    public void cancelDropsTheChanges() throws Exception {
        List<String> pages = new ArrayList<>();
        settings(d -> {
            pages.addAll(edit(d));
            Ui.click(d, "Cancel");
        });
        assertEquals(List.of("Config Center", "Metadata Editor"), pages);
        assertTrue(StudioSettings.getInstance().isPCFEditorEnabled());
        assertEquals(0, MetadataEditorSettings.getInstance().getDefaultFilterOption());
    }

    @Test
    public void applySwitchesOffAnEditor() throws Exception {
        VirtualFile pcf = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(
                new File(dir, "modules/configuration/config/web/pcf/sample/ContactPage.pcf"));
        PCFFileEditorProvider provider = extension("com.intellij.fileEditorProvider", PCFFileEditorProvider.class);
        assertTrue(provider.accept(project, pcf));
        // An array, so the dialog step can write the result out of the lambda.
        boolean[] applied = new boolean[1];
        settings(d -> {
            Ui.find(d, AbstractButton.class, b -> "Page Configuration".equals(b.getText())).setSelected(false);
            Ui.click(d, "Apply");
            // Read between Apply and Cancel, showing that Apply stored the change and that Cancel
            // does not undo it.
            applied[0] = !StudioSettings.getInstance().isPCFEditorEnabled();
            Ui.click(d, "Cancel");
        });
        assertTrue(applied[0]);
        // After Apply the provider refuses .pcf files, so they no longer open in the page editor.
        assertFalse(provider.accept(project, pcf));
    }

    /** Entity unticked, the external compiler's threshold and memory changed, and Save All: the host started again has them. */
    @Test
    public void theSettingsLastAfterARestart() throws Exception {
        List<Object> opened = new ArrayList<>();
        settings(d -> {
            Ui.find(d, AbstractButton.class, b -> "Entity".equals(b.getText())).setSelected(false);
            // The spinners are matched by tooltip; the first is the threshold in files and the
            // second the memory in MB.
            List<JSpinner> compiler = Ui.findAll(d, JSpinner.class, s -> String.valueOf(s.getToolTipText()).contains("external compiler"));
            // The values before editing, expected as 200 and 5120.
            opened.addAll(List.of(compiler.get(0).getValue(), compiler.get(1).getValue()));
            compiler.get(0).setValue(50);
            compiler.get(1).setValue(2048);
            Ui.click(d, "OK");
        });
        AnAction saveAll = ActionManager.getInstance().getAction("SaveAll");
        // Run on the event thread with an empty data context, so the changed settings are written
        // before the restart reads them.
        Ui.edt(() -> saveAll.actionPerformed(Ui.event(saveAll, Map.of())));
        // Runs main in a new host on the project's canonical path and returns what it printed.
        String out = restart(StudioSettingsConfigurableTest.class, dir.getCanonicalPath());
        assertEquals(List.of(200, 5120), opened);
        assertTrue(out, out.contains("entity editor: false\ncompiler: 50 files, 2048 MB\n"));
    }

    /** The restart: the host started again on the project, the entity editor's and the compiler's settings. */
    public static void main(String[] args) throws Exception {
        // Starts the host on the project folder passed as the only argument, prints the two
        // settings in the form the test matches, then exits with 0.
        Main.start(new File(args[0]));
        System.out.println("entity editor: " + StudioSettings.getInstance().isEntityEditorEnabled());
        CompilerSettings compiler = CompilerSettings.getInstance();
        System.out.println("compiler: " + compiler.getExternalToIncrementalCompilerLimit() + " files, "
                + compiler.getExternalCompilerMemory() + " MB");
        System.exit(0);
    }

    /** OK applies the modified pages: the studio page and its metadata editor page. */
    @Test
    public void okAppliesTheModifiedPages() throws Exception {
        settings(d -> {
            edit(d);
            Ui.click(d, "OK");
        });
        assertEquals(1, MetadataEditorSettings.getInstance().getDefaultFilterOption());
        // The stored state element records the filter as the string "1".
        assertEquals("1", MetadataEditorSettings.getInstance().getState().getAttributeValue("DefaultFilterOption"));
    }
}
