/*
 * Tests the rule set editor over the rules/Checks sample folder. It covers opening .grs and .gr
 * files as IJRuleEditor, the rule tree built from the _dir folders and order.txt files, and typing
 * in a rule's Gosu editor with its guarded lines. It also covers the tree's actions, drag and
 * drop, cut and paste, and Edit menu items. Actions run through ActionManager with a hand-made
 * data context, and their input dialogs are answered through Messages' test input dialog. Tests
 * that change files mostly work on a fresh copy from moves, and read results back with disk, which
 * saves open documents first.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.TestProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.dragtree.JDragTree;
import com.intellij.ide.CutProvider;
import com.intellij.ide.PasteProvider;
import com.elnovio.configcenter.util.IdentifierTextField;
import org.junit.Test;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.io.File;

import static org.junit.Assert.*;

public class RuleEditorTest extends TestProject {
    /**
     * Path prefix inside dir for the rule files; the trailing slash lets callers append a name
     * directly.
     */
    static final String RULES = "modules/configuration/config/rules/Checks/";

    /**
     * Opens the file under RULES as an IJRuleEditor; a .gr path opens too, and its view shows the
     * whole set the rule belongs to.
     */
    static IJRuleEditor open(String path) throws Exception {
        return TestProject.open(project, TestProject.file(dir, RULES + path), IJRuleEditor.class);
    }

    /**
     * Runs the action synchronously on the event thread with a context that offers only the file
     * editor and the project.
     */
    static void run(String actionId, FileEditor editor) throws Exception {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        DataContext ctx = id -> PlatformDataKeys.FILE_EDITOR.is(id) ? editor : PlatformDataKeys.PROJECT.is(id) ? project : null;
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(AnActionEvent.createFromAnAction(action, null, "test", ctx)));
    }

    @Test
    public void opensRuleTreeAndRuleEditor() throws Exception {
        // a rule file opens its set
        IJRuleEditor editor = open("ContactChecks_dir/CheckName_dir/NameNotEmpty.gr");
        RuleSetView view = (RuleSetView) editor.getView();
        RuleSetNode root = view.getRoot();
        assertEquals("ContactChecks", root.getRuleName());
        // ContactChecks has two children with CheckName first, and NameNotEmpty sits under
        // CheckName because its file lies in CheckName_dir.
        assertEquals(2, root.getChildCount());
        RuleNode checkName = root.getChildAt(0);
        assertEquals("CheckName", checkName.getRuleName());
        assertEquals("NameNotEmpty", checkName.getChildAt(0).getRuleName());
        assertEquals("entity.Contact", checkName.getRuleType());
        SwingUtilities.invokeAndWait(() -> view.selectTreeRule(checkName.getChildAt(0)));
        RuleEditor ruleEditor = view.getRuleEditor();
        assertNotNull(ruleEditor);
        // Guarded blocks are the ranges the document refuses to change, which
        // typingInTheRulesGuardedLinesIsRefused relies on; this rule's document has four.
        assertEquals(4, ((DocumentEx) ruleEditor.getGosuEditor().getDocument()).getGuardedBlocks().size());
    }

    /**
     * Opens CheckType.gr and selects the first child of its set, returning that rule's Gosu
     * editor.
     */
    static Editor checkTypeEditor() throws Exception {
        RuleSetView view = (RuleSetView) open("ContactTree_dir/CheckType.gr").getView();
        Ui.edt(() -> view.selectTreeRule(view.getRoot().getChildAt(0)));
        return view.getRuleEditor().getGosuEditor();
    }

    @Test
    public void typingInTheRuleIsKept() throws Exception {
        // CheckType.gr is closed first so that checkTypeEditor opens it again with the frame shown
        // next.
        Ui.edt(() -> FileEditorManager.getInstance(project).closeFile(TestProject.file(dir, RULES + "ContactTree_dir/CheckType.gr")));
        JFrame frame = showFrame();
        try {
            Editor editor = checkTypeEditor();
            String text = editor.getDocument().getText();
            // The insert point is the first contact.ContactType, so the expected text is the old
            // text split there with "true or " in between.
            int body = text.indexOf("contact.ContactType");
            Ui.edt(() -> ((JTextArea) editor.getContentComponent()).insert("true or ", body));
            Ui.edt(() -> { }); // the typing's command runs on the event thread
            assertEquals(text.substring(0, body) + "true or " + text.substring(body), editor.getDocument().getText());
            String typed = editor.getDocument().getText();
            int end = typed.indexOf("\n/*end00rule*/"); // Enter at the end of the rule's last line, before the guarded one
            Ui.edt(() -> {
                JTextArea area = (JTextArea) editor.getContentComponent();
                area.setCaretPosition(end);
                area.replaceSelection("\n");
            });
            Ui.edt(() -> { });
            assertEquals(typed.substring(0, end) + "\n" + typed.substring(end), editor.getDocument().getText());
            Ui.focus(editor.getContentComponent());
            // Ctrl+Z with the editor focused must undo only the Enter, leaving "true or " in place
            // and the caret at end, so the q typed next lands just before the end marker.
            Ui.ctrlKey(editor.getContentComponent(), KeyEvent.VK_Z);
            Ui.edt(() -> ((JTextArea) editor.getContentComponent()).replaceSelection("q")); // at the rule's end
            Ui.edt(() -> { });
            assertEquals(typed.substring(0, end) + "q" + typed.substring(end), editor.getDocument().getText());
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    @Test
    public void typingInTheRulesGuardedLinesIsRefused() throws Exception {
        Editor editor = checkTypeEditor();
        JTextArea area = (JTextArea) editor.getContentComponent();
        String text = editor.getDocument().getText();
        // The first "Checks" lies in a guarded line, so inserting there must leave both the
        // document and the text area unchanged.
        Ui.edt(() -> area.insert("x", text.indexOf("Checks")));
        Ui.edt(() -> { }); // the typing's command runs on the event thread
        assertEquals(text, editor.getDocument().getText());
        assertEquals(text, area.getText());
    }

    /** Selects the rule in the editor's tree and runs the action, its input dialog answered with the text. */
    static void run(String actionId, IJRuleEditor editor, RuleTreeNode rule, String input) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((RuleSetView) editor.getView()).selectTreeRule(rule));
        // Every input dialog the action opens gets this text; the rule may be null, as
        // newRuleWithNothingSelectedGoesUnderTheSet passes, to run with no rule chosen.
        Messages.setTestInputDialog(message -> input);
        run(actionId, editor);
    }

    @Test
    public void disablingARuleMarksItsFile() throws Exception {
        RuleSetView view = (RuleSetView) open("ContactChecks.grs").getView();
        RuleNode checkType = view.getRoot().getChildAt(1);
        // CheckType, the second child, is deactivated by its qualified class name; only its open
        // document is checked here, not the file on disk.
        SwingUtilities.invokeAndWait(() -> view.activateRuleByQualifiedName(checkType.getQualifiedClassName(), false));
        assertTrue(FileDocumentManager.getInstance().getDocument(checkType.getRuleFile()).getText().contains("@gw.rules.RuleDisabled"));
    }

    /** Typing in CheckName's rule, then unticking it, then Ctrl+Z in the rule's text and twice in the rule tree: the
     *  rule is ticked again and its file follows, and its markers stay whole (the toggle's write is no step of its
     *  own, and the typing before it can no longer be undone at the offsets that write moved). */
    @Test
    public void oneUndoTakesBackARulesToggle() throws Exception {
        JFrame frame = showFrame();
        try {
            RuleSetView view = moves("UndoToggle");
            RuleNode checkName = view.getRoot().getChildAt(0);
            Ui.edt(() -> view.selectTreeRule(checkName));
            Editor text = view.getRuleEditor().getGosuEditor();
            Ui.edt(() -> ((JTextArea) text.getContentComponent()).insert("false or ", text.getDocument().getText().indexOf("true")));
            Ui.edt(() -> { }); // the typing's command runs on the event thread
            Ui.edt(() -> view.activateRuleByQualifiedName(checkName.getQualifiedClassName(), true)); // as the tree's checkbox does
            assertTrue(disk("UndoToggle_dir/CheckName.gr").contains("@gw.rules.RuleDisabled"));
            JDragTree tree = Ui.find(view, JDragTree.class, t -> true);
            // Three Ctrl+Z presses, one in the rule text and two in the tree; after each, split
            // with limit -1 keeps trailing empty parts, so two start markers give three pieces and
            // the count stays at two.
            for (Component focused : new Component[]{text.getContentComponent(), tree, tree}) {
                Ui.focus(focused);
                Ui.ctrlKey(focused, KeyEvent.VK_Z);
                Ui.edt(() -> { }); // the rule is toggled later on the event thread
                String file = disk("UndoToggle_dir/CheckName.gr");
                assertEquals(file, 2, file.split("/\\*start00rule\\*/", -1).length - 1);
            }
            // After the three undos the rule must be enabled again and the annotation gone from
            // its file on disk.
            assertFalse(checkName.isRuleDisabled());
            assertFalse(disk("UndoToggle_dir/CheckName.gr").contains("@gw.rules.RuleDisabled"));
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    /** A new rule under CheckName: its file, last in the order. */
    @Test
    public void newRuleWritesItsFileAndOrder() throws Exception {
        IJRuleEditor editor = open("ContactChecks.grs");
        RuleNode checkName = ((RuleSetView) editor.getView()).getRoot().getChildAt(0);
        // order.txt is read before the action, so the expected file is the old one plus HasPhone,
        // the rule name Has Phone without its space.
        String order = disk("ContactChecks_dir/CheckName_dir/order.txt");
        run("Rule.New", editor, checkName, "Has Phone");
        assertEquals("Has Phone", checkName.getChildAt(checkName.getChildCount() - 1).getRuleName());
        assertTrue(disk("ContactChecks_dir/CheckName_dir/HasPhone.gr").contains("@gw.rules.RuleName(\"Has Phone\")"));
        assertEquals(order + "HasPhone\n", disk("ContactChecks_dir/CheckName_dir/order.txt"));
    }

    /** With no rule selected, a new rule goes last under the rule set itself. */
    @Test
    public void newRuleWithNothingSelectedGoesUnderTheSet() throws Exception {
        // MovesNew is a fresh copy, so its order.txt starts as CheckName and CheckType, and
        // TopRule must follow them.
        RuleSetView view = moves("MovesNew");
        run("Rule.New", open("MovesNew.grs"), null, "Top Rule");
        assertEquals("Top Rule", view.getRoot().getChildAt(view.getRoot().getChildCount() - 1).getRuleName());
        assertEquals("CheckName\nCheckType\nTopRule\n", disk("MovesNew_dir/order.txt"));
    }

    @Test
    public void renameRefusesATakenName() throws Exception {
        IJRuleEditor editor = open("ContactChecks.grs");
        RuleNode rule = ((RuleSetView) editor.getView()).getRoot().getChildAt(1);
        String name = rule.getRuleName();
        // Renaming the second rule to its sibling's name must leave its old name in place.
        run("Rule.Rename", editor, rule, "CheckName");
        assertEquals(name, rule.getRuleName());
    }

    @Test
    public void renameRenamesTheRulesFile() throws Exception {
        IJRuleEditor editor = open("ContactChecks.grs");
        RuleNode checkName = ((RuleSetView) editor.getView()).getRoot().getChildAt(0);
        run("Rule.New", editor, checkName, "Has Fax");
        // The order is read after HasFax was added, so the rename must swap just that line for
        // FaxSet.
        String order = disk("ContactChecks_dir/CheckName_dir/order.txt");
        run("Rule.Rename", editor, checkName.getChildAt(checkName.getChildCount() - 1), "Fax Set");
        assertFalse(new File(dir, RULES + "ContactChecks_dir/CheckName_dir/HasFax.gr").exists());
        assertTrue(disk("ContactChecks_dir/CheckName_dir/FaxSet.gr").contains("@gw.rules.RuleName(\"Fax Set\")"));
        assertEquals(order.replace("HasFax\n", "FaxSet\n"), disk("ContactChecks_dir/CheckName_dir/order.txt"));
    }

    /** The file's text on disk once the open documents are saved (as the IDE saves them). */
    static String disk(String path) throws Exception {
        // Saving on the event thread first makes pending document changes reach the disk before
        // the bytes are read as UTF-8.
        Ui.edt(() -> FileDocumentManager.getInstance().saveAllDocuments());
        return new String(Files.readAllBytes(new File(dir, RULES + path).toPath()), StandardCharsets.UTF_8);
    }

    static boolean exists(String path) {
        return new File(dir, RULES + path).exists();
    }

    static TreePath path(JDragTree tree, RuleTreeNode node) {
        // The model's path from the root to the node, the form fireTreeNodeDropped takes.
        return new TreePath(((RuleTreeModel) tree.getModel()).getPathToRoot(node));
    }

    /** A copy of the ContactMoves set (CheckName with NameNotEmpty, CheckType) under the name, opened. */
    static RuleSetView moves(String name) throws Exception {
        // Copies the set file and its _dir folder, then replaces ContactMoves with the new name in
        // the set and its three rule files, so the copy carries its own names.
        FileUtil.copyDir(new File(dir, RULES + "ContactMoves_dir"), new File(dir, RULES + name + "_dir"));
        FileUtil.copy(new File(dir, RULES + "ContactMoves.grs"), new File(dir, RULES + name + ".grs"));
        for (String path : new String[]{".grs", "_dir/CheckName.gr", "_dir/CheckType.gr", "_dir/CheckName_dir/NameNotEmpty.gr"}) {
            File file = new File(dir, RULES + name + path);
            FileUtil.writeToFile(file, FileUtil.loadFile(file).replace("ContactMoves", name));
        }
        return (RuleSetView) open(name + ".grs").getView();
    }

    /** Drops the dragged rule on the target (after it, or before) as the tree's drag and drop does. */
    static void drop(RuleSetView view, RuleTreeNode dragged, RuleTreeNode target, boolean after, int action) throws Exception {
        JDragTree tree = Ui.find(view, JDragTree.class, t -> true);
        // The drop goes straight to the tree's handler, with no AWT drag gesture.
        Ui.edt(() -> tree.fireTreeNodeDropped(path(tree, dragged), path(tree, target), after, action));
    }

    @Test
    public void draggingARuleBeforeAnotherRewritesTheOrder() throws Exception {
        RuleSetView view = moves("MovesOrder");
        // Dropping CheckType (index 1) before CheckName (index 0) must rewrite order.txt as
        // CheckType, then CheckName.
        drop(view, view.getRoot().getChildAt(1), view.getRoot().getChildAt(0), false, DnDConstants.ACTION_MOVE);
        assertEquals("CheckType\nCheckName\n", disk("MovesOrder_dir/order.txt"));
    }

    @Test
    public void draggingARuleOutOfItsParentMovesItsFileUp() throws Exception {
        RuleSetView view = moves("MovesUp");
        RuleNode checkName = view.getRoot().getChildAt(0);
        // NameNotEmpty dropped after its parent becomes the parent's sibling: its file moves up
        // out of CheckName_dir, and order.txt lists it between CheckName and CheckType.
        drop(view, checkName.getChildAt(0), checkName, true, DnDConstants.ACTION_MOVE);
        assertFalse(exists("MovesUp_dir/CheckName_dir/NameNotEmpty.gr"));
        assertTrue(disk("MovesUp_dir/NameNotEmpty.gr").contains("contact.Name = \"unnamed\""));
        assertEquals("CheckName\nNameNotEmpty\nCheckType\n", disk("MovesUp_dir/order.txt"));
    }

    @Test
    public void copyDropWritesACopyUnderAFreeName() throws Exception {
        RuleSetView view = moves("MovesCopy");
        RuleSetNode root = view.getRoot();
        // Copy-dropping CheckType after itself adds a third child, whose file name is read from
        // the node because the copy cannot reuse CheckType.gr.
        drop(view, root.getChildAt(1), root.getChildAt(1), true, DnDConstants.ACTION_COPY);
        assertEquals(3, root.getChildCount());
        RuleNode copy = root.getChildAt(2);
        assertTrue(copy.getRuleFile().exists());
        assertTrue(disk("MovesCopy_dir/" + copy.getRuleFile().getName()).contains("actions.exit()"));
    }

    /** Cuts CheckType through the tree's provider while it has the focus; then pastes it on the rule, if any. */
    static void cutCheckType(RuleSetView view, RuleTreeNode pasteOn) throws Exception {
        JDragTree tree = Ui.find(view, JDragTree.class, t -> true);
        // The frame makes the view's component displayable so the tree can take the focus, and it
        // is disposed in finally even if a step fails.
        JFrame frame = new JFrame();
        try {
            Ui.edt(() -> {
                frame.getContentPane().add(view.getComponent());
                frame.setSize(600, 400);
                frame.setVisible(true);
                view.selectTreeRule(view.getRoot().getChildAt(1));
            });
            Ui.focus(tree);
            // The cut provider is taken from the tree itself, and the same object is cast to
            // PasteProvider later, so one object has to serve both roles.
            CutProvider cut = (CutProvider) tree.getData(PlatformDataKeys.CUT_PROVIDER.getName());
            // The data context answers null for every key, so cut and paste can only use what the
            // provider itself holds.
            Ui.edt(() -> cut.performCut(id -> null));
            if (pasteOn != null) {
                Ui.edt(() -> view.selectTreeRule(pasteOn));
                Ui.edt(() -> ((PasteProvider) cut).performPaste(id -> null));
            }
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    @Test
    public void cutRemovesTheRulesFile() throws Exception {
        cutCheckType(moves("MovesCut"), null);
        assertFalse(exists("MovesCut_dir/CheckType.gr"));
    }

    @Test
    public void pasteWritesTheCutRuleBack() throws Exception {
        RuleSetView view = moves("MovesPaste");
        // The cut CheckType is pasted on the set's root, and its file must reappear with its body.
        cutCheckType(view, view.getRoot());
        assertTrue(disk("MovesPaste_dir/CheckType.gr").contains("actions.exit()"));
    }

    @Test
    public void editMenuDeleteRemovesTheRuleOfTheFocusedRuleTree() throws Exception {
        // This test deletes CheckPhone from the Validation sample folder itself, not from a copy.
        File validation = new File(dir, "modules/configuration/config/rules/Validation");
        VirtualFile set = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(validation, "ContactValidation.grs"));
        JFrame frame = showFrame(set);
        try {
            RuleSetView view = (RuleSetView) ((IJRuleEditor) FileEditorManager.getInstance(project).getSelectedEditor(set)).getView();
            JDragTree tree = Ui.find(view, JDragTree.class, t -> true);
            Ui.edt(() -> view.selectTreeRule(view.getRoot().getChildAt(0)));
            assertEquals("CheckPhone", view.getRoot().getChildAt(0).getRuleName());
            clickEditMenu(frame, tree, "Delete");
            File rule = new File(validation, "ContactValidation_dir/CheckPhone.gr");
            // The file is polled every 50 ms for up to 100 tries, about five seconds, since the
            // delete may finish after the click returns.
            for (int i = 0; i < 100 && rule.exists(); i++) {
                Thread.sleep(50);
            }
            assertFalse(rule.exists());
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    /** Opens the frame's Edit menu with the tree focused, as a click opens it (the items ask the focused rule tree; the
     *  open menu takes the focus), and clicks the item, if any; the menu. */
    static JPopupMenu clickEditMenu(JFrame frame, JDragTree tree, String item) throws Exception {
        Ui.focus(tree);
        JMenu edit = Ui.find(frame.getJMenuBar(), JMenu.class, m -> "Edit".equals(m.getText()));
        // Selecting the path menu bar, Edit, then its popup opens the menu.
        Ui.edt(() -> MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[]{frame.getJMenuBar(), edit, edit.getPopupMenu()}));
        // Polls at most 100 times 50 ms until the tree has lost the focus to the opened menu.
        for (int i = 0; i < 100 && tree.isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        Ui.edt(() -> { // the click on the item closes the menu, then runs it
            MenuSelectionManager.defaultManager().clearSelectedPath();
            if (item != null) {
                Ui.click(edit.getPopupMenu(), item);
            }
        });
        // The popup is returned even when no item was clicked, so callers can inspect its items'
        // state.
        return edit.getPopupMenu();
    }

    /** Edit > Duplicate pastes a copy of the tree's selected rule after it; with nothing selected it is not enabled. */
    @Test
    public void editMenuDuplicateCopiesTheSelectedRule() throws Exception {
        JFrame frame = showFrame();
        try {
            RuleSetView view = moves("MovesDup"); // opened in the frame
            JDragTree tree = Ui.find(view, JDragTree.class, t -> true);
            Ui.edt(tree::clearSelection);
            // With the selection cleared the menu is only opened, and its Duplicate item must be
            // disabled.
            assertFalse(Ui.find(clickEditMenu(frame, tree, null), JMenuItem.class, i -> "Duplicate".equals(i.getText())).isEnabled());
            Ui.edt(() -> view.selectTreeRule(view.getRoot().getChildAt(1)));
            clickEditMenu(frame, tree, "Duplicate");
            // The duplicate of CheckType is expected as CheckType1.gr, polled for in case the
            // paste finishes after the click.
            for (int i = 0; i < 100 && !exists("MovesDup_dir/CheckType1.gr"); i++) {
                Thread.sleep(50);
            }
            assertTrue(disk("MovesDup_dir/CheckType1.gr").contains("actions.exit()"));
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    @Test
    public void changeRootEntityRewritesTheSetAndItsRules() throws Exception {
        // This test rewrites ContactRoots itself, not a copy.
        RuleSetView view = (RuleSetView) open("ContactRoots.grs").getView();
        RuleNode rule = view.getRoot().getChildAt(0);
        Ui.edt(() -> view.selectTreeRule(rule));
        AnAction action = ActionManager.getInstance().getAction("Rule.ChangeRootEntity");
        Map<String, Object> data = new HashMap<>();
        data.put(PlatformDataKeys.PROJECT.getName(), project);
        Ui.answerModals(() -> action.actionPerformed(Ui.event(action, data)), d -> {
            // The dialog is answered by typing Workflow in its identifier field and clicking OK.
            Ui.find(d, IdentifierTextField.class, f -> true).setText("Workflow");
            Ui.click(d, "OK");
        });
        // Workflow ends up as entity.Workflow in three places: the rule's type, the set file's
        // bean parameter and the rule file's workflow parameter.
        assertEquals("entity.Workflow", rule.getRuleType());
        assertTrue(disk("ContactRoots.grs").contains("bean : entity.Workflow"));
        assertTrue(disk("ContactRoots_dir/CheckType.gr").contains("workflow : entity.Workflow"));
    }
}
