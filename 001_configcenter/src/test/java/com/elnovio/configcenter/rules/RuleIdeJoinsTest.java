/*
 * Drives the rules tooling of a sample project under dir through the IDE itself, then checks what
 * lands on disk and in the PSI and project tree. Each action runs with a data context that
 * supplies only the selected file or element and the project. The dialogs it opens are answered in
 * order by steps that fill the fields and press the default button, or that record an error's
 * message and dispose it. Rename and copy go through the refactoring actions and are checked by
 * class names and package lines. Last, a good and a broken rule file go through the registered
 * compiler parser to compare the output and the error messages.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.elnovio.configcenter.rules.lang.GosuRuleFileImpl;
import com.elnovio.configcenter.rules.lang.GosuRuleSetFileImpl;
import com.elnovio.configcenter.tree.FakeFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.psi.PsiElement;
import gw.compiler.ij.processors.DependencySink;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import java.util.Map;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class RuleIdeJoinsTest extends TestProject {
    /**
     * Relative to dir and ending in a slash, so a folder of "" names the rules folder itself, as
     * the category test uses.
     */
    static final String RULES = "modules/configuration/config/rules/";

    static File file(String path) {
        return new File(dir, RULES + path);
    }

    /**
     * The context answers only VIRTUAL_FILE and PROJECT; any other key an action asks for comes
     * back null.
     */
    static AnActionEvent event(AnAction action, VirtualFile selection) {
        return AnActionEvent.createFromDataContext("ProjectViewPopup", null,
            id -> PlatformDataKeys.VIRTUAL_FILE.is(id) ? selection : PlatformDataKeys.PROJECT.is(id) ? project : null);
    }

    /** Runs the New popup's action on the folder as the project view does. */
    static Runnable perform(String actionId, String folder) {
        // The action and its event are built at once, but nothing runs until answerModals calls
        // the returned runnable.
        AnAction action = ActionManager.getInstance().getAction(actionId);
        AnActionEvent e = event(action, TestProject.file(dir, RULES + folder));
        return () -> {
            // update must come first, since it is what sets the presentation's enabled and visible
            // flags that the assertion reads before actionPerformed.
            action.update(e);
            assertTrue(actionId + " on " + folder, e.getPresentation().isEnabled() && e.getPresentation().isVisible());
            action.actionPerformed(e);
        };
    }

    /**
     * Presses OK by clicking the root pane's default button; the cast fails for any Dialog that is
     * not a JDialog.
     */
    static void ok(Dialog dialog) {
        ((JDialog) dialog).getRootPane().getDefaultButton().doClick();
    }

    /**
     * Types into the first text field of the type pane and then selects entity.Contact in its
     * list, so the set is written for that entity.
     */
    static void contact(NewRuleSetDialog dialog) {
        Ui.find(dialog._typePane, JTextField.class, f -> true).setText("Contact");
        dialog._typePane.getList().setSelectedValue("entity.Contact", true);
    }

    /**
     * Disposing the error dialog lets the next queued answer take the next modal.
     */
    static void refused(Dialog error, List<Object> errors) {
        errors.add(Ui.find(error, JOptionPane.class, p -> true).getMessage());
        error.dispose();
    }

    @Test
    public void newRuleSetWritesTheSetAndShowsInTheTree() throws Exception {
        JFrame frame = showFrame();
        try {
            JTree tree = TestProject.projectTree(frame);
            // The Checks node is expanded before the set is created, so the tree test below finds
            // the new file among its listed sets.
            Ui.edt(() -> tree.expandPath(TestProject.selectInTree(tree, TestProject.file(dir, RULES + "Checks")))); // its sets listed
            Ui.answerModals(perform("Studio.NewRuleSet", "Checks"), d -> {
                NewRuleSetDialog dialog = (NewRuleSetDialog) d;
                dialog._nameField.setText("AddressChecks");
                dialog._descField.setText("Checks addresses");
                contact(dialog);
                ok(dialog);
            });
            // The new .grs holds the chosen entity and the description typed into the dialog.
            String grs = FileUtil.loadFile(file("Checks/AddressChecks.grs"));
            assertTrue(grs, grs.contains("entity.Contact") && grs.contains("Checks addresses"));
            // a set without rules has no _dir yet: the first rule makes it
            assertFalse(file("Checks/AddressChecks_dir").exists());
            Ui.edt(() -> assertNotNull("the new set shows in the tree",
                TestProject.selectInTree(tree, TestProject.file(dir, RULES + "Checks/AddressChecks.grs"))));
        } finally {
            Ui.edt(frame::dispose);
        }
    }

    @Test
    public void newCategoryMakesTheFolder() throws Exception {
        Ui.answerModals(perform("Studio.NewRuleSetCategory", ""), d -> {
            Ui.find(d, IdentifierTextField.class, f -> true).setText("Billing");
            ok(d);
        });
        assertTrue(file("Billing").isDirectory());
    }

    /** A taken set name, an empty and a taken category name are refused. */
    @Test
    public void takenOrEmptyNamesAreRefused() throws Exception {
        // Filled by refused in the order the three error dialogs appear, so the final equality
        // also checks their order.
        List<Object> errors = new ArrayList<>();
        VirtualFile checks = TestProject.file(dir, RULES + "Checks");
        Ui.answerModals(() -> {
            NewRuleSetDialog dialog = new NewRuleSetDialog(checks);
            dialog._nameField.setText("ContactChecks");
            contact(dialog);
            // ContactChecks already exists in Checks, so setOk returns false and the first error
            // dialog shows the duplicate message.
            assertFalse(dialog.setOk(true));
            dialog.dispose();
            NewRuleSetCategoryDialog category = new NewRuleSetCategoryDialog(null);
            // With nothing typed, the category name is empty, which is the second refusal;
            // Validation already exists and is the third.
            assertFalse(category.setOk(true));
            Ui.find(category, IdentifierTextField.class, f -> true).setText("Validation");
            assertFalse(category.setOk(true));
            category.dispose();
        }, error -> refused(error, errors), error -> refused(error, errors), error -> refused(error, errors));
        // The empty-name message gains a trailing period in the dialog, which is why it is
        // compared with "." appended.
        assertEquals(List.of(RulesBundle.message("NewRuleSetDialog.Duplicate", "ContactChecks"),
            RulesBundle.message("NewRuleSetCategoryDialog.Empty") + ".", RulesBundle.message("NewRuleSetCategoryDialog.Duplicate", "Validation")), errors);
    }

    @Test
    public void theTreeShowsSetsAsFolders() throws Exception {
        PsiManager psi = PsiManager.getInstance(project);
        // Children are keyed by file name: the set's _dir folder is hidden and the set shows as a
        // FakeFileNode without its .grs extension, while the PSI still types both files.
        Map<String, AbstractTreeNode<?>> nodes = TestProject.treeChildren(project, new File(dir, RULES + "Checks"));
        assertFalse(nodes.keySet().toString(), nodes.containsKey("ContactTree_dir"));
        AbstractTreeNode<?> set = nodes.get("ContactTree.grs");
        assertTrue(set instanceof FakeFileNode);
        set.update();
        assertEquals("ContactTree", set.getPresentation().getPresentableText());
        assertTrue(psi.findFile(TestProject.file(dir, RULES + "Checks/ContactTree.grs")) instanceof GosuRuleSetFileImpl);
        assertTrue(psi.findFile(TestProject.file(dir, RULES + "Checks/ContactTree_dir/CheckType.gr")) instanceof GosuRuleFileImpl);
    }

    /** Refactor > Rename... on the set, the new name typed; the messages it shows. */
    static List<String> rename(String set, String name) throws Exception {
        // Passes the set's PsiFile as PSI_ELEMENT together with the project and returns the
        // messages the rename shows.
        PsiFile grs = PsiManager.getInstance(project).findFile(TestProject.file(dir, RULES + set));
        return rename(Map.of(CommonDataKeys.PSI_ELEMENT.getName(), grs, CommonDataKeys.PROJECT.getName(), project), name);
    }

    @Test
    public void aSetsDirFollowsItsRename() throws Exception {
        // Renaming the set moves its _dir with it: the old folder is gone, the class is renamed,
        // the quoted "ContactRoots" string in the set stays, and the rule's package follows
        // ContactLeaf_dir.
        rename("Checks/ContactRoots.grs", "ContactLeaf.grs");
        assertFalse(file("Checks/ContactRoots_dir").exists());
        String set = FileUtil.loadFile(file("Checks/ContactLeaf.grs"));
        assertTrue(set, set.contains("class ContactLeaf extends") && set.contains("\"ContactRoots\", ContactLeaf )"));
        String rule = FileUtil.loadFile(file("Checks/ContactLeaf_dir/CheckType.gr"));
        assertTrue(rule, rule.contains("class CheckType") && rule.startsWith("package rules.Checks.ContactLeaf_dir\n"));
    }

    @Test
    public void renameRefusesANameTakenInTheFolder() throws Exception {
        List<String> errors = rename("Checks/ContactTree.grs", "ContactChecks.grs");
        // Exactly one message, naming the clashing file.
        assertTrue(errors.toString(), errors.size() == 1 && errors.get(0).contains("ContactChecks.grs already exists"));
    }

    /** The package line of the rule file (under the rules folder). */
    static String packageLine(String path) throws Exception {
        // Returns the first line, the package declaration, which each assertion compares whole.
        return FileUtil.loadFile(file(path)).split("\n")[0];
    }

    @Test
    public void copyingASetCopiesItsDirAndRepackagesTheCopies() throws Exception {
        PsiElement set = PsiManager.getInstance(project).findFile(TestProject.file(dir, RULES + "Checks/ContactChecks.grs"));
        AnAction copy = ActionManager.getInstance().getAction("CopyElement");
        // Refactor > Copy... on the set: the rule set's copy handler asks the copy's name and directory
        Ui.answerModals(() -> copy.actionPerformed(Ui.event(copy, Map.of(CommonDataKeys.PSI_ELEMENT.getName(), set,
            CommonDataKeys.PROJECT.getName(), project))), d -> {
            // The dialog's first text field is the copy's name; the second is its target
            // directory, given relative to the project folder.
            List<JTextField> fields = Ui.findAll(d, JTextField.class, f -> true);
            fields.get(0).setText("ContactCopy");
            fields.get(1).setText(RULES + "Preupdate");
            ok(d);
        });
        // Packages are rewritten at each level of nesting, order.txt is copied byte for byte, and
        // the source set's rule keeps its old package.
        assertEquals("package rules.Preupdate", packageLine("Preupdate/ContactCopy.grs"));
        assertTrue(FileUtil.loadFile(file("Preupdate/ContactCopy.grs")).contains("class ContactCopy extends"));
        assertTrue(FileUtil.loadFile(file("Preupdate/ContactCopy.grs")).contains("\"ContactChecks\", ContactCopy )"));
        assertEquals("package rules.Preupdate.ContactCopy_dir", packageLine("Preupdate/ContactCopy_dir/CheckName.gr"));
        assertEquals("package rules.Preupdate.ContactCopy_dir.CheckName_dir",
            packageLine("Preupdate/ContactCopy_dir/CheckName_dir/NameNotEmpty.gr"));
        assertEquals(FileUtil.loadFile(file("Checks/ContactChecks_dir/order.txt")),
            FileUtil.loadFile(file("Preupdate/ContactCopy_dir/order.txt")));
        assertTrue(file("Preupdate/ContactCopy_dir/CheckType.gr").isFile());
        assertEquals("package rules.Checks.ContactChecks_dir", packageLine("Checks/ContactChecks_dir/CheckName.gr"));
    }

    @Test
    public void theCompilerReportsABrokenRule() throws Exception {
        // BrokenPhone.gr is CheckPhone.gr with the null comparison turned into a call left
        // unclosed.
        String rule = FileUtil.loadFile(file("Validation/ContactValidation_dir/CheckPhone.gr"));
        // the condition's call lost its closing parenthesis (line 7)
        FileUtil.writeToFile(file("Validation/ContactValidation_dir/BrokenPhone.gr"),
            rule.replace("return contact.Phone == null", "return contact.Phone.equals(null"));
        // Fetches the parser registered under gw.compilerParser as RuleAndRuleSetCompilerParser.
        ICompilerParser parser = extension("gw.compilerParser", RuleAndRuleSetCompilerParser.class);
        List<String> messages = new ArrayList<>();
        CompileContext context = TestProject.compileContext(project, messages);
        List<TranslatingCompiler.OutputItem> out = new ArrayList<>();
        VirtualFile good = TestProject.file(dir, RULES + "Validation/ContactValidation_dir/CheckPhone.gr");
        VirtualFile broken = TestProject.file(dir, RULES + "Validation/ContactValidation_dir/BrokenPhone.gr");
        assertTrue(parser.accepts(broken));
        // The good rule parses and adds one output item; the broken one returns false, adds none,
        // and reports one error with file name and line.
        assertTrue(parser.parse(context, good, out, new DependencySink()));
        assertEquals(1, out.size());
        assertFalse(parser.parse(context, broken, out, new DependencySink()));
        assertEquals(1, out.size());
        assertEquals(List.of("ERROR BrokenPhone.gr:7 '(' is not closed"), messages);
    }
}
