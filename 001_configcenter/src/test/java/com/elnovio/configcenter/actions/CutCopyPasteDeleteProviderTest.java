/*
 * Opens a rule set file in a StudioEditor, shows its RuleSetView in a frame, selects the first
 * rule and gives the rule tree the focus. It then checks what the tree answers for data keys: a
 * single object serves as both copy and delete provider, and no virtual file is offered. Copying
 * through that provider puts content on the system clipboard whose first flavor is a
 * RuleDataFlavor.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.dragtree.JDragTree;
import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.rules.RuleSetView;
import com.intellij.ide.CopyProvider;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.Test;

import javax.swing.*;
import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.io.File;

import static org.junit.Assert.*;

public class CutCopyPasteDeleteProviderTest extends TestProject {
    @Test
    public void theRuleTreeCopiesTheSelectedRuleThroughTheProvider() throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(
                new File(dir, "modules/configuration/config/rules/Validation/ContactValidation.grs"));
        StudioEditor editor = TestProject.open(project, file, StudioEditor.class);
        RuleSetView view = (RuleSetView) editor.getView();
        JDragTree tree = Ui.find(view, JDragTree.class, t -> true);
        JFrame frame = new JFrame();
        // The view must sit in a visible frame before the tree can take the focus that Ui.focus
        // waits for.
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().add(view);
            frame.setSize(600, 400);
            frame.setVisible(true);
            view.selectTreeRule(view.getRuleSetNode().getChildren().get(0));
        });
        Ui.focus(tree);
        // A context that answers null for every key shows that the provider needs nothing from the
        // event.
        DataContext context = dataId -> null;
        CopyProvider provider = (CopyProvider) tree.getData(PlatformDataKeys.COPY_PROVIDER.getName());
        assertSame(provider, tree.getData(PlatformDataKeys.DELETE_ELEMENT_PROVIDER.getName()));
        assertNull(tree.getData(PlatformDataKeys.VIRTUAL_FILE.getName()));
        assertTrue(provider.isCopyEnabled(context));
        SwingUtilities.invokeAndWait(() -> provider.performCopy(context));
        // getContents(null) reads what performCopy left on the system clipboard. Only the class of
        // the first flavor is checked.
        DataFlavor[] flavors = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferDataFlavors();
        frame.dispose();
        assertEquals("RuleDataFlavor", flavors[0].getClass().getSimpleName());
    }
}
