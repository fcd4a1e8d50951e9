/*
 * Starts its own project in a temporary folder, seeded with broken files of each kind. These are a
 * rule, a page, a workflow, several entities and a script. The entity variants cover an unclosed
 * element, an unknown column type and a supertype cycle. build runs a Build menu action on a
 * selection through a data context, waits for a compilation status listener to report the end, and
 * returns the lines listed in the Messages tool window. Tests check the listed messages, the
 * output written under classes, and where a double-click on a message opens the editor. Modal
 * dialogs along the way are answered through Ui.answerModals. All tests share the static project
 * and its files, so a file moved or rewritten by one test stays that way for the tests after it.
 */
package com.elnovio.configcenter.compiler;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.metadata.MetadataEditor;
import com.elnovio.configcenter.metadata.MetadataViewComponent;
import com.elnovio.configcenter.rules.IJRuleEditor;
import com.elnovio.configcenter.rules.RuleSetView;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import gw.plugin.ij.compiler.CompilerSettings;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** The frame's Build menu: Make and Compile run the compiler parsers (and the external compiler) and list the messages. */
public class BuildMenuTest {
    /**
     * The rule creates the folder before start and deletes it after all tests have run.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static File dir;
    static final String CONFIG = "modules/configuration/config/";

    @BeforeClass
    public static void start() throws Exception {
        dir = tmp.newFolder("p");
        // one broken file of each kind, written before the start reads the configuration
        String rule = FileUtil.loadFile(new File("../stubs/sample/" + CONFIG + "rules/Validation/ContactValidation_dir/CheckPhone.gr"));
        // Replacing "contact.Phone == null" with "contact.Phone.equals(null" leaves a parenthesis
        // open. That gives the expected "BrokenPhone.gr:7 '(' is not closed".
        write(CONFIG + "rules/Validation/ContactValidation_dir/BrokenPhone.gr", rule.replace("contact.Phone == null", "contact.Phone.equals(null"));
        write(CONFIG + "web/pcf/contacts/BrokenRefPage.pcf", TestProject.BROKEN_PCF);
        write(CONFIG + "workflow/ContactReview.3.xml", TestProject.BROKEN_WORKFLOW);
        write(CONFIG + "metadata/entity/Broken.eti", TestProject.BROKEN_ENTITY);
        // A template whose only capital E is the entity name and whose only capital T is the
        // column type. The replace calls therefore substitute just those two.
        String entity = "<?xml version=\"1.0\"?>\n<entity entity=\"E\" table=\"e\" type=\"retireable\">\n  <column name=\"A\" type=\"T\" nullok=\"true\"/>\n</entity>\n";
        write(CONFIG + "metadata/entity/Unclosed.eti", entity.replace("E", "Unclosed").replace("T", "varchar").replace("/>", ">"));
        write(CONFIG + "metadata/entity/Odd.eti", entity.replace("E", "Odd").replace("T", "nosuchtype"));
        String cycle = "<?xml version=\"1.0\"?>\n<subtype entity=\"E\" supertype=\"T\">\n  <column name=\"One\" type=\"varchar\" nullok=\"true\"/>\n</subtype>\n";
        write(CONFIG + "metadata/entity/Cyc1.eti", cycle.replace("E", "Cyc1").replace("T", "Cyc2")); // supertypes in a cycle,
        write(CONFIG + "metadata/entity/Cyc2.eti", cycle.replace("E", "Cyc2").replace("T", "Cyc1")); // with a name on one
        // The display name for Cyc1 is valid on its own. Make must list nothing for Cyc1.en even
        // though its entity is in a cycle.
        write(CONFIG + "displaynames/Cyc1.en", "<?xml version=\"1.0\"?>\n<Entity name=\"Cyc1\">\n  <Columns>\n"
            + "    <Column name=\"one\" beanPath=\"Cyc1.One\"/>\n  </Columns>\n  <DisplayName><![CDATA[return one]]></DisplayName>\n</Entity>\n");
        write("modules/configuration/gsrc/sample/Broken.gs", "package sample\n\nclass Broken {\n  function f() { print(\"x\" }\n}\n");
        // Every file above must exist before this call, because start reads the configuration.
        project = TestProject.start(dir);
        write(CONFIG + "rules/Validation/ContactValidation_dir/order.txt", "CheckPhone\nBrokenPhone\n"); // the broken rule in its set
        // a page another program writes while the host runs, its folder then listed (opened in the tree)
        write(CONFIG + "web/pcf/contacts/Unclosed.pcf", "<?xml version=\"1.0\"?>\n<PCF>\n  <Page id=\"Unclosed\">\n"
            + "    <Screen id=\"UnclosedScreen\">\n  </Page>\n</PCF>\n");
        // getChildren loads the folder's entries into the virtual file system, so the page written
        // after start is seen by Make.
        TestProject.file(dir, CONFIG + "web/pcf/contacts").getChildren();
    }

    static void write(String path, String text) throws Exception {
        FileUtil.writeToFile(new File(dir, path), text);
    }

    /** Runs the Build menu's action on the selection; the Messages tool window's lines when the build ends. */
    static List<String> build(String actionId, VirtualFile... selection) throws Exception {
        // The listener is registered before the action runs, so an end that comes quickly is not
        // missed. It counts down on the first compilation that finishes.
        CountDownLatch done = new CountDownLatch(1);
        CompilationStatusListener listener = (aborted, errors, warnings, context) -> done.countDown();
        CompilerManager.getInstance(project).addCompilationStatusListener(listener);
        AnAction action = ActionManager.getInstance().getAction(actionId);
        // The event's data context holds the project and the selected files; an empty selection
        // leaves the choice of files to the action itself.
        Ui.edt(() -> action.actionPerformed(Ui.event(action, Map.of(CommonDataKeys.PROJECT.getName(), project,
            CommonDataKeys.VIRTUAL_FILE_ARRAY.getName(), selection))));
        // The test fails if no compilation ends within 60 s.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // The listener is removed so that later builds do not count down a latch that is already
        // used up.
        CompilerManager.getInstance(project).removeCompilationStatusListener(listener);
        List<String> lines = new ArrayList<>();
        // The lines are the items of the first JList in the Messages content, read on the event
        // thread.
        Ui.edt(() -> lines.addAll(Ui.items(messages())));
        return lines;
    }

    static Component messages() {
        return ToolWindowManager.getInstance(project).getToolWindow("Messages").getContentManager().getSelectedContent().getComponent();
    }

    @Test
    public void makeReportsTheBrokenFilesOnly() throws Exception {
        // Only containment is checked, so further lines in the list do not fail the test.
        List<String> messages = build("CompileDirty");
        assertTrue(messages.toString(), messages.containsAll(List.of("ERROR BrokenPhone.gr:7 '(' is not closed",
            "ERROR Broken.eti:3 Broken: A column has no name. (Broken.eti:3)",
            "ERROR ContactReview.3.xml Branch Away of step Review leads to the unknown step Nowhere",
            "ERROR Broken.gs:4 '(' is not closed",
            "ERROR Cyc1.eti:2 Cyc1: The supertypes of Cyc1 form a cycle (Cyc1.eti:2)",
            "ERROR Cyc2.eti:2 Cyc2: The supertypes of Cyc2 form a cycle (Cyc2.eti:2)")));
        // For the broken page only the prefix and the name NoSuchLV are fixed; the rest of the
        // text is left open.
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.startsWith("ERROR BrokenRefPage.pcf:5 ") && m.contains("NoSuchLV")));
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.startsWith("ERROR Unclosed.pcf:5 The element type \"Screen\" must be terminated")));
        // the good files pass: no message, and their output is written
        assertTrue(messages.toString(), messages.stream().noneMatch(m -> m.matches(".*(CheckPhone.gr|ContactPage.pcf|Contact.eti|ContactReview.1.xml|ContactUtil.gs|Cyc1.en).*")));
        assertTrue(new File(dir, "modules/configuration/classes/rules/Validation/ContactValidation_dir/CheckPhone.gr").isFile());
        assertFalse(new File(dir, "modules/configuration/classes/rules/Validation/ContactValidation_dir/BrokenPhone.gr").exists());
        // The summary line comes last in the list.
        assertTrue(messages.get(messages.size() - 1), messages.get(messages.size() - 1).startsWith("Make completed: "));
        // Double-clicking the Unclosed.pcf message opens one modal dialog, which is answered with
        // OK. answerModals fails if no dialog shows.
        Ui.answerModals(() -> Ui.doubleClick(messages(), messages.stream().filter(m -> m.startsWith("ERROR Unclosed.pcf")).findFirst().get()),
            d -> Ui.click(d, "OK"));
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        assertEquals(4, editor.getDocument().getLineNumber(editor.getCaretModel().getOffset()));
    }

    /** A file another program changed, its document loaded but not edited: Make takes the change, writing nothing over it. */
    @Test
    public void makeKeepsWhatAnotherProgramWrote() throws Exception {
        String path = "modules/configuration/gsrc/sample/ContactUtil.gs";
        Document[] document = new Document[1];
        Ui.edt(() -> document[0] = FileEditorManager.getInstance(project).openTextEditor(
                new OpenFileDescriptor(project, TestProject.file(dir, path)), true).getDocument()); // open in a tab
        // The document was loaded by the tab above before the disk was written. Afterwards both
        // disk and document must hold the new text, so the build neither saved the stale document
        // nor left it stale.
        String changed = document[0].getText() + "// changed elsewhere\n";
        write(path, changed);
        build("CompileDirty");
        assertEquals(changed, FileUtil.loadFile(new File(dir, path)));
        assertEquals(changed, document[0].getText());
    }

    /** A rule's message opens its set at the rule, the caret on the message's line; a script's opens at its line. */
    @Test
    public void messagesOpenAtTheirLines() throws Exception {
        VirtualFile rule = TestProject.file(dir, CONFIG + "rules/Validation/ContactValidation_dir/BrokenPhone.gr");
        // Compile acts only on the two selected files.
        build("Compile", rule, TestProject.file(dir, "modules/configuration/gsrc/sample/Broken.gs"));
        Ui.edt(() -> Ui.doubleClick(messages(), "ERROR BrokenPhone.gr:7 '(' is not closed"));
        VirtualFile set = TestProject.file(dir, CONFIG + "rules/Validation/ContactValidation.grs");
        // The set file's selected editor is an IJRuleEditor. Its RuleSetView shows the broken
        // rule's Gosu text, which contains "equals(null".
        Editor editor = ((RuleSetView) ((IJRuleEditor) FileEditorManager.getInstance(project).getSelectedEditor(set)).getView()).getRuleEditor().getGosuEditor();
        assertTrue(editor.getDocument().getText().contains("equals(null"));
        assertEquals(6, editor.getDocument().getLineNumber(editor.getCaretModel().getOffset()));
        Ui.edt(() -> Ui.doubleClick(messages(), "ERROR Broken.gs:4 '(' is not closed"));
        Editor script = FileEditorManager.getInstance(project).getSelectedTextEditor();
        assertEquals(3, script.getDocument().getLineNumber(script.getCaretModel().getOffset()));
    }

    /** Find Usages after Make lists each use once: Make's output copies are not the module's content. */
    @Test
    public void findUsagesAfterMakeListsEachUseOnce() throws Exception {
        build("CompileDirty");
        PsiFile set = PsiManager.getInstance(project).findFile(TestProject.file(dir, CONFIG + "web/pcf/contacts/ContactInputSet.Edit.pcf"));
        // The list must hold exactly one line. A second hit from Make's copy under classes would
        // break the equality.
        assertEquals(List.of("ContactsPage.pcf:10  ContactInputSet  [Unclassified usage]"), TestProject.findUsages(project, set));
    }

    /** Make, Refactor > Move of a page, Make again: the page and the page that includes it compile at their places. */
    @Test
    public void makeAfterMovingAPageFindsItAtItsNewPlace() throws Exception {
        // The first Make writes output before the move, so the second Make has to find both pages
        // at their new places.
        build("CompileDirty");
        AnAction move = ActionManager.getInstance().getAction("Move");
        PsiElement page = PsiManager.getInstance(project).findFile(TestProject.file(dir, CONFIG + "web/pcf/links/LinkedLV.pcf"));
        Ui.answerModals(() -> move.actionPerformed(Ui.event(move, Map.of(CommonDataKeys.PSI_ELEMENT.getName(), page,
            CommonDataKeys.PROJECT.getName(), project))), dialog -> {
            // The first text field in the Move dialog gets the target folder, and the default
            // button confirms the move.
            Ui.find(dialog, JTextField.class, f -> true).setText(CONFIG + "web/pcf/contacts");
            ((JDialog) dialog).getRootPane().getDefaultButton().doClick();
        });
        List<String> messages = build("CompileDirty");
        // No message may mention the moved page or the page that includes it.
        assertTrue(messages.toString(), messages.stream().noneMatch(m -> m.contains("Link")));
    }

    /** An entity file that is not well-formed is listed at the line its parser stopped at; a double-click opens it there. */
    @Test
    public void anUnclosedElementIsListedAtItsLine() throws Exception {
        List<String> messages = build("Compile", TestProject.file(dir, CONFIG + "metadata/entity/Unclosed.eti"));
        assertTrue(messages.toString(), messages.get(0).startsWith("ERROR Unclosed.eti:4 Unclosed: Cannot read Unclosed.eti: "));
        Ui.answerModals(() -> Ui.doubleClick(messages(), messages.get(0)), d -> Ui.click(d, "OK")); // the entity editor can't read it
        assertEquals("Unclosed.eti", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        assertEquals(3, editor.getDocument().getLineNumber(editor.getCaretModel().getOffset()));
    }

    /** A column whose type no config/datatypes/*.dti defines: Make lists it, and so does the entity's editor (its row red). */
    @Test
    public void anUnknownColumnTypeIsReported() throws Exception {
        VirtualFile odd = TestProject.file(dir, CONFIG + "metadata/entity/Odd.eti");
        String message = "Column A has unknown data type nosuchtype";
        assertEquals(List.of("ERROR Odd.eti:3 Odd: " + message + " (Odd.eti:3)", "Compile completed: 1 files, 1 errors, 0 warnings"),
            build("Compile", odd));
        Component editor = TestProject.open(project, odd, MetadataEditor.class).getComponent();
        Ui.edt(() -> { }); // the editor's validation runs on a later event
        Ui.edt(() -> assertEquals(List.of(message), Ui.items(editor)));
        Ui.edt(() -> { // the column's row (the entity's is selected), as the tree table paints its cells
            JTable table = Ui.find(editor, MetadataViewComponent.NavigableTreeTable.class, t -> true);
            // Row 0 is the entity and row 1 its column A. The error background shows that the
            // editor marked the column itself.
            assertEquals(MessageType.ERROR.getPopupBackground(), table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1).getBackground());
        });
    }

    @Test
    public void theExternalCompilerChecksScriptsAboveTheLimit() throws Exception {
        VirtualFile good = TestProject.file(dir, "modules/configuration/gsrc/sample/ContactUtil.gs");
        VirtualFile broken = TestProject.file(dir, "modules/configuration/gsrc/sample/Broken.gs");
        // The limit is saved before being set to 0, so that the two selected scripts exceed it and
        // the external compiler checks them. The finally block restores it for later tests.
        int limit = CompilerSettings.getInstance().getExternalToIncrementalCompilerLimit();
        CompilerSettings.getInstance().setExternalToIncrementalCompiler(0);
        try {
            assertEquals(List.of("ERROR Broken.gs:4 '(' is not closed", "Compile completed: 2 files, 1 errors, 0 warnings"),
                build("Compile", good, broken));
        } finally {
            CompilerSettings.getInstance().setExternalToIncrementalCompiler(limit);
        }
        // Broken.gs fails, so no output copy of it is written under classes.
        assertFalse(new File(dir, "modules/configuration/classes/sample/Broken.gs").exists());
    }
}
