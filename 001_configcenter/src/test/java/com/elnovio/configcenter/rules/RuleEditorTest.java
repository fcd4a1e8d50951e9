package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.TestProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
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
        // a taken name is refused: the rule keeps its name
        RuleNode added = checkName.getChildAt(1);
        SwingUtilities.invokeAndWait(() -> view.selectTreeRule(added));
        Messages.setTestInputDialog(message -> "NameNotEmpty");
        run("Rule.Rename", editor);
        assertEquals("Has Phone", added.getRuleName());
    }
}
