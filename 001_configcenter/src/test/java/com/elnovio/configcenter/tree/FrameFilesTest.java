/*
 * Shows the host frame once for the class and keeps the frame and its project tree in static
 * fields, so every test works in the same frame and sees the project as earlier tests left it.
 * Tests act as a user would: through tree popups, mouse and key events sent on the event thread,
 * and modal dialogs answered while their opener waits. They then check the tree, the open tabs,
 * the focus owner or the files on disk.
 */
package com.elnovio.configcenter.tree;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.dragtree.JDragTree;
import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.entitynames.NewEntityNameDialog;
import com.elnovio.configcenter.pcf.PCFEditorView;
import com.elnovio.configcenter.pcf.PCFFileEditor;
import com.elnovio.configcenter.pcf.PCFGotoClassContributor;
import com.elnovio.configcenter.rules.RuleSetView;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import gw.xml.parser2.PLXMLNode;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.*;
import java.awt.*;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** The host frame's file tree, tabs and keys on files written, deleted and renamed. */
public class FrameFilesTest extends TestProject {
    /**
     * Set once in show and shared by all tests; expanded rows and open editors carry over between
     * them.
     */
    static JFrame frame;
    static JTree tree;

    @BeforeClass
    public static void show() throws Exception {
        frame = showFrame();
        tree = projectTree(frame);
    }

    /** Whether the tree shows the file (after the refresh its events ask for), looked up without refreshing. */
    static boolean inTree(File file) throws Exception {
        boolean[] shown = new boolean[1];
        // The lookup runs on the event thread and its result comes back through a one-element
        // array; a null path means the file has no row.
        Ui.edt(() -> shown[0] = selectInTree(tree, LocalFileSystem.getInstance().findFileByIoFile(file)) != null);
        return shown[0];
    }

    @Test
    public void aNewEntityNameShowsInTheTreeAndAFileCopiedInOnActivatingTheFrame() throws Exception {
        File pcf = new File(dir, "modules/configuration/config/web/pcf/links/CopyPage.pcf"); // a folder not opened yet
        JMenu menu = Ui.find(popup(frame, tree, file(dir, "modules/configuration/config/displaynames")), JMenu.class,
                m -> "New".equals(m.getText()));
        Ui.edt(() -> menu.setSelected(true));
        List<Throwable> failures = new ArrayList<>();
        // The click runs on its own thread because the item opens a modal dialog that would block
        // it. Meanwhile awaitDialog waits for that dialog, and anything the thread throws is
        // collected in failures.
        Thread run = Ui.async(() -> Ui.click(menu.getPopupMenu(), "Entity Name"), failures);
        NewEntityNameDialog dialog = Ui.awaitDialog(NewEntityNameDialog.class, null);
        Ui.edt(() -> {
            Ui.find(dialog, JTextField.class, f -> true).setText("Person");
            Ui.click(dialog, StudioBundle.message("Button.OK"));
        });
        // Joining first makes sure the dialog's action has finished before the tree is checked.
        Ui.join(run);
        assertEquals(new ArrayList<>(), failures);
        assertTrue(inTree(new File(dir, "modules/configuration/config/displaynames/Person.en")));
        // The page is written straight to disk, outside the IDE; the test expects the frame
        // activation below to bring it into the index and the tree.
        Files.write(pcf.toPath(), "<PCF><Page id=\"CopyPage\"/></PCF>".getBytes());
        Ui.edt(() -> {
            // Each window listener gets a synthetic activation event on the event thread, as a
            // real focus change would deliver it.
            for (WindowListener l : frame.getWindowListeners()) {
                l.windowActivated(new WindowEvent(frame, WindowEvent.WINDOW_ACTIVATED, null, 0, 0));
            }
        });
        // The goto-class contributor must now list the page id, so the refresh reached the page
        // index and not only the tree.
        assertTrue(Arrays.asList(new PCFGotoClassContributor().getNames(project, false)).contains("CopyPage"));
        assertTrue(inTree(pcf));
    }

    @Test
    public void deleteInTheTreesPopupDeletesAnRwsAndItsWsdl() throws Exception {
        File rws = new File(dir, "modules/configuration/config/webservices/AddressService.rws");
        VirtualFile rwsFile = file(dir, dir.toPath().relativize(rws.toPath()).toString());
        open(project, rwsFile, FileEditor.class);
        JPopupMenu popup = popup(frame, tree, rwsFile);
        // Any confirmation the Delete asks for is answered Yes, and the previous test dialog is
        // restored right after.
        TestDialog old = Messages.setTestDialog(message -> Messages.YES);
        Ui.edt(() -> Ui.click(popup, "Delete"));
        Messages.setTestDialog(old);
        assertFalse(rws.exists() || new File(rws.getParentFile(), "AddressService.wsdl").exists());
        Ui.edt(() -> assertFalse(FileEditorManager.getInstance(project).isFileOpen(rwsFile))); // its tab closed
    }

    @Test
    public void anOpenTabTakesTheNewNameOfItsFile() throws Exception {
        VirtualFile page = file(dir, "modules/configuration/config/web/pcf/sample/ContactPage.pcf");
        open(project, page, FileEditor.class);
        rename(Map.of(CommonDataKeys.PSI_ELEMENT.getName(), PsiManager.getInstance(project).findFile(page),
                CommonDataKeys.PROJECT.getName(), project), "PersonPage.pcf");
        // Tab labels are looked up by text: none may still read the old name, and one must read
        // the new.
        assertTrue(Ui.findAll(frame, JLabel.class, l -> "ContactPage.pcf".equals(l.getText())).isEmpty());
        Ui.find(frame, JLabel.class, l -> "PersonPage.pcf".equals(l.getText()));
    }

    /** A double-click on a file in the tree, and a click on its selected tab, put the focus into its editor. */
    @Test
    public void openingAFileAndClickingItsTabFocusItsEditor() throws Exception {
        VirtualFile script = file(dir, "modules/configuration/gsrc/sample/ContactUtil.gs");
        Ui.focus(tree); // as the user's press puts it
        Ui.edt(() -> {
            Rectangle row = tree.getPathBounds(selectInTree(tree, script));
            // A synthetic click event with a click count of 2, five pixels inside the row's
            // bounds, makes the double-click.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 5, row.y + 5, 2, false, MouseEvent.BUTTON1));
        });
        Component editor = FileEditorManager.getInstance(project).getSelectedTextEditor().getContentComponent();
        // Focus moves asynchronously, so this waits up to 100 times 50 ms, five seconds, before
        // asserting.
        for (int i = 0; i < 100 && !editor.isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        assertTrue("opened from the tree", editor.isFocusOwner());
        // Focus returns to the tree first, so only the tab click can move it into the editor for
        // the second check.
        Ui.focus(tree);
        JTabbedPane tabs = Ui.find(frame, JTabbedPane.class, t -> SwingUtilities.isDescendingFrom(editor, t));
        Ui.edt(() -> Ui.clickTab(tabs, tabs.getSelectedIndex()));
        for (int i = 0; i < 100 && !editor.isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        assertTrue("its tab clicked", editor.isFocusOwner());
    }

    /** The tree popup's Rename acts on its row, with the focus left in an editor whose caret is on a method. */
    @Test
    public void theTreesPopupRenamesItsRowNotTheEditorsCaret() throws Exception {
        TextEditor script = open(project, file(dir, "modules/configuration/gsrc/sample/ContactUtil.gs"), TextEditor.class);
        // The caret sits two characters into the first fullName, on the method, so a rename that
        // followed the caret would target the method.
        Ui.edt(() -> script.getEditor().getCaretModel().moveToOffset(script.getEditor().getDocument().getText().indexOf("fullName") + 2));
        Ui.focus(script.getEditor().getContentComponent());
        Ui.edt(() -> {
            // Working from the last row upward keeps the indexes still to visit valid; row 0 stays
            // expanded.
            for (int row = tree.getRowCount() - 1; row > 0; row--) {
                tree.collapseRow(row); // pom.xml's row and its popup in the frame
            }
        });
        JMenu refactor = Ui.find(popup(frame, tree, file(dir, "pom.xml")), JMenu.class, m -> "Refactor".equals(m.getText()));
        Ui.edt(() -> refactor.setSelected(true));
        List<String> asked = new ArrayList<>();
        // The input dialog only records its prompt and returns null, which cancels the rename;
        // finally clears the hook so later dialogs are real.
        Messages.setTestInputDialog(message -> {
            asked.add(message);
            return null;
        });
        try {
            Ui.edt(() -> Ui.click(refactor.getPopupMenu(), "Rename..."));
        } finally {
            Messages.setTestInputDialog(null);
        }
        assertEquals(List.of("Rename pom.xml to:"), asked);
    }

    @Test
    public void editKeysActOnTheSelectionButNotInATextField() throws Exception {
        RuleSetView view = (RuleSetView) open(project, file(dir, "modules/configuration/config/rules/Validation/ContactValidation.grs"),
                StudioEditor.class).getView();
        JDragTree rules = Ui.find(view, JDragTree.class, t -> true);
        Ui.edt(() -> view.selectTreeRule(view.getRuleSetNode().getChildren().get(0)));
        Ui.focus(rules);
        // Emptying the clipboard first means the flavour check below can only pass on what Ctrl+C
        // copied.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
        Ui.edt(() -> rules.dispatchEvent(new KeyEvent(rules, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED)));
        assertEquals("RuleDataFlavor", Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null)
                .getTransferDataFlavors()[0].getClass().getSimpleName());
        // Ctrl+V typed (through the event queue) pastes the copy
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new KeyEvent(rules, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, KeyEvent.CHAR_UNDEFINED));
        // This empty task is queued behind the posted key event, so the paste has run when it
        // returns.
        Ui.edt(() -> { });
        assertEquals(2, view.getRuleSetNode().getChildren().size());
        // Delete typed in the page editor's palette search field edits the text; the selected widget stays
        PCFEditorView page = (PCFEditorView) open(project,
                file(dir, "modules/configuration/config/web/pcf/contacts/ContactsPage.pcf"), PCFFileEditor.class).getView();
        PLXMLNode widget = (PLXMLNode) page.getRootNode().getChildren().get(0);
        JTextField search = Ui.find(page, JTextField.class, JTextField::isEditable);
        Ui.edt(() -> page.getPCFEditor().setSelection(widget));
        Ui.focus(search);
        Ui.edt(() -> {
            search.setText("ab");
            // With text ab and the caret at 0, Delete removes the a and leaves b.
            search.setCaretPosition(0);
        });
        Ui.edt(() -> search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        Ui.edt(() -> assertEquals("b", search.getText()));
        // The widget selected in the page is still a root child, so the Delete went to the field
        // and not to the page.
        assertTrue(page.getRootNode().getChildren().contains(widget));
    }
}
