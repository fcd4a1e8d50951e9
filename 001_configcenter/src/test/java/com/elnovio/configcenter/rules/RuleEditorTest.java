package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.TestProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.idea.Main;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.dragtree.JDragTree;
import com.intellij.ide.CutProvider;
import com.intellij.ide.DeleteProvider;
import com.intellij.ide.PasteProvider;
import com.elnovio.configcenter.util.IdentifierTextField;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import java.awt.dnd.DnDConstants;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.io.File;

import static org.junit.Assert.*;

public class RuleEditorTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static File dir;
    static VirtualFile base;
    static final String RULES = "modules/configuration/config/rules/Checks/";

    @BeforeClass
    public static void start() throws Exception {
        dir = tmp.newFolder("p");
        project = TestProject.start(dir);
    }

    static IJRuleEditor open(String path) throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, RULES + path));
        assertNotNull(path, file);
        FileEditor[][] editors = new FileEditor[1][];
        SwingUtilities.invokeAndWait(() -> editors[0] = FileEditorManager.getInstance(project).openFile(file, true));
        assertTrue("no rule editor for " + path, editors[0].length > 0 && editors[0][0] instanceof IJRuleEditor);
        base = ((IJRuleEditor) editors[0][0]).getVirtualFile().getParent();
        return (IJRuleEditor) editors[0][0];
    }

    /** The file's text as the editor sees it (its document). */
    static String read(String path) throws Exception {
        VirtualFile file = com.intellij.openapi.vfs.VfsUtil.findRelativeFile(path, base);
        assertNotNull(path, file);
        return FileDocumentManager.getInstance().getDocument(file).getText();
    }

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
        assertEquals(2, root.getChildCount());
        RuleNode checkName = root.getChildAt(0);
        assertEquals("CheckName", checkName.getRuleName());
        assertEquals("NameNotEmpty", checkName.getChildAt(0).getRuleName());
        assertEquals("entity.Contact", checkName.getRuleType());
        SwingUtilities.invokeAndWait(() -> view.selectTreeRule(checkName.getChildAt(0)));
        RuleEditor ruleEditor = view.getRuleEditor();
        assertNotNull(ruleEditor);
        assertEquals(4, ((DocumentEx) ruleEditor.getGosuEditor().getDocument()).getGuardedBlocks().size());
    }

    @Test
    public void typingInTheRuleIsKeptAndInItsGuardedLinesRefused() throws Exception {
        RuleSetView view = (RuleSetView) open("ContactTree_dir/CheckType.gr").getView();
        Ui.edt(() -> view.selectTreeRule(view.getRoot().getChildAt(0)));
        JTextArea area = (JTextArea) view.getRuleEditor().getGosuEditor().getContentComponent();
        Document document = view.getRuleEditor().getGosuEditor().getDocument();
        String text = document.getText();
        Ui.edt(() -> area.insert("x", text.indexOf("Checks")));
        Ui.edt(() -> { }); // the typing's command runs on the event thread
        assertEquals(text, document.getText());
        assertEquals(text, area.getText());
        int body = text.indexOf("contact.ContactType");
        Ui.edt(() -> area.insert("true or ", body));
        Ui.edt(() -> { });
        assertEquals(text.substring(0, body) + "true or " + text.substring(body), document.getText());
    }

    @Test
    public void ruleCommandsRewriteFiles() throws Exception {
        IJRuleEditor editor = open("ContactChecks.grs");
        RuleSetView view = (RuleSetView) editor.getView();
        RuleSetNode root = view.getRoot();
        RuleNode checkType = root.getChildAt(1);
        // disable a rule
        SwingUtilities.invokeAndWait(() -> view.activateRuleByQualifiedName(checkType.getQualifiedClassName(), false));
        assertTrue(FileDocumentManager.getInstance().getDocument(checkType.getRuleFile()).getText().contains("@gw.rules.RuleDisabled"));
        // a new rule under CheckName
        RuleNode checkName = root.getChildAt(0);
        SwingUtilities.invokeAndWait(() -> view.selectTreeRule(checkName));
        Messages.setTestInputDialog(message -> "Has Phone");
        run("Rule.New", editor);
        assertEquals("Has Phone", checkName.getChildAt(1).getRuleName());
        assertTrue(disk("ContactChecks_dir/CheckName_dir/HasPhone.gr").contains("@gw.rules.RuleName(\"Has Phone\")"));
        assertEquals("NameNotEmpty\nHasPhone\n", disk("ContactChecks_dir/CheckName_dir/order.txt"));
        // a taken name is refused: the rule keeps its name
        RuleNode added = checkName.getChildAt(1);
        SwingUtilities.invokeAndWait(() -> view.selectTreeRule(added));
        Messages.setTestInputDialog(message -> "NameNotEmpty");
        run("Rule.Rename", editor);
        assertEquals("Has Phone", added.getRuleName());
        // a free name renames the rule's file
        Messages.setTestInputDialog(message -> "Phone Set");
        run("Rule.Rename", editor);
        assertFalse(new File(dir, RULES + "ContactChecks_dir/CheckName_dir/HasPhone.gr").exists());
        assertTrue(disk("ContactChecks_dir/CheckName_dir/PhoneSet.gr").contains("@gw.rules.RuleName(\"Phone Set\")"));
        assertEquals("NameNotEmpty\nPhoneSet\n", disk("ContactChecks_dir/CheckName_dir/order.txt"));
    }

    /** The file's text on disk once the open documents are saved (as the IDE saves them). */
    static String disk(String path) throws Exception {
        Ui.edt(() -> FileDocumentManager.getInstance().saveAllDocuments());
        return new String(Files.readAllBytes(new File(dir, RULES + path).toPath()), StandardCharsets.UTF_8);
    }

    static boolean exists(String path) {
        return new File(dir, RULES + path).exists();
    }

    static TreePath path(JDragTree tree, RuleTreeNode node) {
        return new TreePath(((RuleTreeModel) tree.getModel()).getPathToRoot(node));
    }

    @Test
    public void movingCopyingCuttingPastingAndDeletingRewriteTheFiles() throws Exception {
        RuleSetView view = (RuleSetView) open("ContactMoves.grs").getView();
        RuleSetNode root = view.getRoot();
        JDragTree tree = Ui.find(view, JDragTree.class, t -> true);
        RuleNode checkName = root.getChildAt(0);
        RuleNode checkType = root.getChildAt(1);
        RuleNode nameNotEmpty = checkName.getChildAt(0);
        // dragging CheckType before CheckName rewrites the order
        Ui.edt(() -> tree.fireTreeNodeDropped(path(tree, checkType), path(tree, checkName), false, DnDConstants.ACTION_MOVE));
        assertEquals("CheckType\nCheckName\n", disk("ContactMoves_dir/order.txt"));
        // dragging NameNotEmpty out of CheckName moves its file up
        Ui.edt(() -> tree.fireTreeNodeDropped(path(tree, nameNotEmpty), path(tree, checkName), true, DnDConstants.ACTION_MOVE));
        assertFalse(exists("ContactMoves_dir/CheckName_dir/NameNotEmpty.gr"));
        assertTrue(disk("ContactMoves_dir/NameNotEmpty.gr").contains("contact.Name = \"unnamed\""));
        assertEquals("CheckType\nCheckName\nNameNotEmpty\n", disk("ContactMoves_dir/order.txt"));
        // a copy-drop writes a copy under a free name
        Ui.edt(() -> tree.fireTreeNodeDropped(path(tree, checkType), path(tree, nameNotEmpty), true, DnDConstants.ACTION_COPY));
        assertEquals(4, root.getChildCount());
        RuleNode copy = root.getChildAt(3);
        assertTrue(copy.getRuleFile().exists());
        assertTrue(disk("ContactMoves_dir/" + copy.getRuleFile().getName()).contains("actions.exit()"));
        // cut, paste and delete go through the tree's providers while it has the focus
        JFrame frame = new JFrame();
        try {
            Ui.edt(() -> {
                frame.getContentPane().add(view.getComponent());
                frame.setSize(600, 400);
                frame.setVisible(true);
                view.selectTreeRule(checkType);
            });
            for (int i = 0; i < 200 && !tree.isFocusOwner(); i++) {
                Ui.edt(tree::requestFocusInWindow);
                Thread.sleep(50);
            }
            DataContext ctx = id -> null;
            CutProvider cut = (CutProvider) tree.getData(PlatformDataKeys.CUT_PROVIDER.getName());
            Ui.edt(() -> cut.performCut(ctx));
            assertFalse(exists("ContactMoves_dir/CheckType.gr"));
            Ui.edt(() -> view.selectTreeRule(nameNotEmpty));
            Ui.edt(() -> ((PasteProvider) cut).performPaste(ctx));
            assertTrue(disk("ContactMoves_dir/CheckType.gr").contains("actions.exit()"));
            Ui.edt(() -> view.selectTreeRule(nameNotEmpty));
            Ui.edt(() -> ((DeleteProvider) cut).deleteElement(ctx));
            assertFalse(exists("ContactMoves_dir/NameNotEmpty.gr"));
            assertFalse(disk("ContactMoves_dir/order.txt").contains("NameNotEmpty"));
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    @Test
    public void editMenuDeleteRemovesTheRuleOfTheFocusedRuleTree() throws Exception {
        File validation = new File(dir, "modules/configuration/config/rules/Validation");
        VirtualFile set = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(validation, "ContactValidation.grs"));
        JFrame[] frame = new JFrame[1];
        Ui.edt(() -> frame[0] = Main.showFrame(Collections.singletonList(set)));
        try {
            RuleSetView view = (RuleSetView) ((IJRuleEditor) FileEditorManager.getInstance(project).getSelectedEditor(set)).getView();
            JDragTree tree = Ui.find(view, JDragTree.class, t -> true);
            Ui.edt(() -> view.selectTreeRule(view.getRoot().getChildAt(0)));
            assertEquals("CheckPhone", view.getRoot().getChildAt(0).getRuleName());
            for (int i = 0; i < 200 && !tree.isFocusOwner(); i++) {
                Ui.edt(tree::requestFocusInWindow);
                Thread.sleep(50);
            }
            JMenu edit = Ui.find(frame[0].getJMenuBar(), JMenu.class, m -> "Edit".equals(m.getText()));
            Ui.edt(() -> edit.setSelected(true)); // opens the menu: the items ask the focused rule tree
            Ui.edt(() -> Ui.click(edit.getPopupMenu(), "Delete"));
            Ui.edt(() -> edit.setSelected(false));
            assertFalse(new File(validation, "ContactValidation_dir/CheckPhone.gr").exists());
        } finally {
            Ui.edt(frame[0]::dispose);
        }
    }

    @Test
    public void changeRootEntityRewritesTheSetAndItsRules() throws Exception {
        RuleSetView view = (RuleSetView) open("ContactRoots.grs").getView();
        RuleNode rule = view.getRoot().getChildAt(0);
        Ui.edt(() -> view.selectTreeRule(rule));
        AnAction action = ActionManager.getInstance().getAction("Rule.ChangeRootEntity");
        Map<String, Object> data = new HashMap<>();
        data.put(PlatformDataKeys.PROJECT.getName(), project);
        Ui.answerModals(() -> action.actionPerformed(Ui.event(action, data)), d -> {
            Ui.find(d, IdentifierTextField.class, f -> true).setText("Workflow");
            Ui.click(d, "OK");
        });
        assertEquals("entity.Workflow", rule.getRuleType());
        assertTrue(disk("ContactRoots.grs").contains("bean : entity.Workflow"));
        assertTrue(disk("ContactRoots_dir/CheckType.gr").contains("workflow : entity.Workflow"));
    }
}
