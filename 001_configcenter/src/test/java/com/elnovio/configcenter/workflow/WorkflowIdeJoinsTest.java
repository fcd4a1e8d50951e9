/*
 * Checks how the workflow support plugs into the IDE, using the sample project's XML files under
 * WF. Most tests go through a registered extension or a helper: the project tree, the goto-class
 * contributor, the language injector or the compiler parser. They then assert on labels, names,
 * injected script texts or reported errors. Two tests rewrite ContactReview.1.xml with setText and
 * check that the new content reaches the PSI, the injected scripts and the workflow resource
 * controller. newSubtype drives the New Workflow action through its modal dialogs. Its first
 * answer fills in the name, supertype and description, and the caller's answers then handle the
 * dialogs that follow, in order.
 */
package com.elnovio.configcenter.workflow;

import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.workflow.view.IResourceTreeListener;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanel;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import gw.compiler.ij.processors.DependencySink;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.awt.Dialog;
import java.awt.EventQueue;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import static org.junit.Assert.*;

/** The workflow files in the project tree, goto-class, script injection, the compiler and the file listener as the host joins them. */
public class WorkflowIdeJoinsTest extends TestProject {
    /**
     * Ends with a slash so a file name can be appended directly, e.g. WF + "ContactReview.1.xml".
     */
    static final String WF = "modules/configuration/config/workflow/";

    /**
     * Each child of the workflow folder node is a file whose label joins the workflow name and its
     * version, e.g. ContactApproval.2.xml is expected to read "ContactApproval [v 2]".
     */
    @Test
    public void projectTreeShowsNameAndVersion() throws Exception {
        PsiDirectory folder = PsiManager.getInstance(project).findDirectory(TestProject.file(dir, WF));
        Collection<AbstractTreeNode> nodes = TestProject.treeChildren(project, folder);
        List<String> labels = new ArrayList<>();
        for (AbstractTreeNode<?> node : nodes) {
            // The presentation is filled in by update(), so reading the text without it would give
            // empty or stale labels.
            node.update();
            labels.add(node.getPresentation().getPresentableText());
        }
        // containsAll lets the folder hold other children, and the label list is the failure
        // message, so a failure shows what the tree did display.
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("ContactApproval [v 2]", "ContactReview [v 1]")));
    }

    /** Goto Class lists the workflow files and leads to the class of the workflow's type, in its file. */
    @Test
    public void gotoClassListsTheWorkflows() {
        GotoClassContributor c = extension("com.intellij.gotoClassContributor", WorkflowGotoClassContributor.class);
        List<String> names = Arrays.asList(c.getNames(project, false));
        assertTrue(names.toString(), names.containsAll(Arrays.asList("ContactApproval.2.xml", "ContactReview.1.xml")));
        // "ContactRev" stands in for typed text that only partly matches; only the first returned
        // item is checked.
        NavigationItem item = c.getItemsByName("ContactReview.1.xml", "ContactRev", project, false)[0];
        // The qualified name is the file name without ".xml" after "workflow.", so
        // ContactReview.1.xml gives workflow.ContactReview.1.
        assertEquals("workflow.ContactReview.1", c.getQualifiedName(item));
        assertEquals("ContactReview.1.xml", ((PsiElement) item).getContainingFile().getName());
    }

    @Test
    public void scriptsAreInjected() {
        PsiFile file = PsiManager.getInstance(project).findFile(TestProject.file(dir, WF + "ContactApproval.2.xml"));
        List<String> injected = TestProject.injected(project, file, WorkflowLanguageInjector.class);
        // Each injected fragment is listed as "language:text", so both Gosu scripts of
        // ContactApproval.2.xml must appear among them.
        assertTrue(injected.toString(), injected.contains("Gosu:Contact.Name == null") && injected.contains("Gosu:Workflow.Contact"));
    }

    /** The text scripts of steps and branches (Enter, Go ...) are injected too, seeing the Activity. */
    @Test
    public void textScriptsAreInjected() throws Exception {
        VirtualFile file = TestProject.file(dir, WF + "ContactReview.1.xml");
        String text = VfsUtil.loadText(file).replace("desc=\"Review the contact\">", "desc=\"Review the contact\">\n    <Enter>Activity.Subject = \"Review\"</Enter>")
                .replace("<Go id=\"ToDone\" to=\"Done\"/>", "<Go id=\"ToDone\" to=\"Done\">print(\"done\")</Go>");
        setText(file, text);
        Ui.edt(() -> { }); // the reloaded document commits to the PSI on a later event
        List<String> injected = TestProject.injected(project, PsiManager.getInstance(project).findFile(file), WorkflowLanguageInjector.class);
        assertTrue(injected.toString(), injected.containsAll(Arrays.asList("Gosu:Activity.Subject = \"Review\"", "Gosu:print(\"done\")")));
    }

    @Test
    public void compilerReportsABrokenWorkflow() throws Exception {
        // The broken text goes into a new version 3 file so the valid ContactReview.1.xml stays as
        // it is.
        File bad = new File(dir, WF + "ContactReview.3.xml");
        Files.write(bad.toPath(), BROKEN_WORKFLOW.getBytes(StandardCharsets.UTF_8));
        VirtualFile file = TestProject.file(dir, WF + "ContactReview.3.xml");
        List<String> errors = new ArrayList<>();
        // The context collects each reported message into errors as "SEVERITY file:line text".
        CompileContext context = TestProject.compileContext(project, errors);
        WorkflowCompilerParser parser = extension("gw.compilerParser", WorkflowCompilerParser.class);
        assertTrue(parser.accepts(file));
        // parse returns false for the broken file, and exactly one message is expected: branch
        // Away of step Review names a step Nowhere that the file does not define.
        assertFalse(parser.parse(context, file, new ArrayList<>(), new DependencySink()));
        assertEquals(Arrays.asList("ERROR ContactReview.3.xml:0 Branch Away of step Review leads to the unknown step Nowhere"), errors);
    }

    @Test
    public void aChangedFileIsReadAgain() throws Exception {
        // The anonymous subclass pins getModule to "configuration", the same module the process is
        // fetched for.
        VirtualFile file = TestProject.file(dir, WF + "ContactReview.1.xml");
        // a tree leaf of the workflow, refreshed, tells its listeners of the process read again
        WorkflowProcessLeafResourceTree leaf = new WorkflowProcessLeafResourceTree(
                WorkflowResourceController.instance().getWorkflowProcessByFileName("ContactReview.1.xml", "configuration")) {
            public String getModule() {
                return "configuration";
            }
        };
        leaf.initialize(null);
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        boolean[] seen = {false};
        leaf.addResourceTreeListener(new IResourceTreeListener() {
            public void attributesChanged(ChangeEvent e) {
                // The resource is read at notification time, so the flag is set only if the leaf
                // already holds the re-read process with Closed.
                seen[0] = ((WorkflowNode) leaf.getWorkflowResource()).getStep("Closed") != null;
            }

            public void childrenChanged(ChangeEvent e) {
            }
        });
        // Inserts an Outcome Closed just before Done; getStep later finds it by that id.
        String text = VfsUtil.loadText(file).replace("<Outcome id=\"Done\"", "<Outcome id=\"Closed\"/>\n  <Outcome id=\"Done\"");
        setText(file, text);
        WorkflowNode found = null;
        // The loop keeps the last workflow whose source file matches. This proves the controller
        // itself re-read the file after setText, before the leaf is refreshed.
        for (WorkflowNode w : WorkflowResourceController.instance().getWorkflowsForModule("configuration")) {
            found = w.getSourceFile().getName().equals("ContactReview.1.xml") ? w : found;
        }
        assertNotNull(found.getStep("Closed"));
        // refresh(false) must fire attributesChanged on the listener for seen to become true.
        leaf.refresh(false);
        assertTrue(seen[0]);
    }

    /** New > Workflow for a new workflow subtype entity with the name, its dialogs then answered in turn. */
    @SafeVarargs
    static void newSubtype(String name, Consumer<Dialog>... answers) throws Exception {
        AnAction action = ActionManager.getInstance().getAction("Studio.NewWorkflow");
        // The data map is keyed by data key names; it carries the workflow folder as the selection
        // and the project.
        Map<String, Object> data = new HashMap<>();
        data.put(PlatformDataKeys.VIRTUAL_FILE.getName(), TestProject.file(dir, WF));
        data.put(PlatformDataKeys.PROJECT.getName(), project);
        // List.of is immutable, so it is copied into an ArrayList before the caller's answers are
        // appended after the built-in first answer.
        List<Consumer<Dialog>> all = new ArrayList<>(List.of(d -> {
            // name, supertype, description
            List<IdentifierTextField> ids = Ui.findAll(d, IdentifierTextField.class, f -> true);
            // The first IdentifierTextField takes the new entity's name and the second takes its
            // supertype.
            ids.get(0).setText(name);
            ids.get(1).setText("Workflow");
            // The description field is the one editable JTextField that is not an
            // IdentifierTextField.
            Ui.find(d, JTextField.class, f -> !(f instanceof IdentifierTextField) && f.isEditable()).setText("Vets a contact");
            Ui.click(d, "Next");
        }));
        all.addAll(Arrays.asList(answers));
        // The array order is the order in which the dialogs are expected to appear.
        Ui.answerModals(() -> action.actionPerformed(Ui.event(action, data)), all.toArray(new Consumer[0]));
    }

    @Test
    public void newSubtypeRefusesAForeignKeyWithoutNameOrEntity() throws Exception {
        List<Object> refused = new ArrayList<>();
        newSubtype("ContactAudit", d -> {
            // Adds a foreign-key row and leaves it blank, so OK must be refused.
            Ui.find(d, WorkflowListPanel.class, p -> true).add();
            EventQueue.invokeLater(() -> Ui.click(d, "OK")); // its error dialog is answered next
        }, error -> {
            // The error text is recorded and the error dialog closed; the third answer then
            // cancels the dialog it returns to.
            refused.add(Ui.find(error, JOptionPane.class, p -> true).getMessage());
            error.dispose();
        }, d -> Ui.click(d, "Cancel"));
        // Exactly one refusal is expected: the bundle message for required foreign-key fields,
        // formatted with the argument "1".
        assertEquals(Arrays.asList(WorkflowBundle.message("NewWorkflowsubtypeMetadataDialog.ForeignKeyRequiredFields", "1")), refused);
    }

    @Test
    public void newSubtypeWritesItsEntityAndWorkflow() throws Exception {
        newSubtype("ContactVetting", d -> {
            WorkflowListPanel keys = Ui.find(d, WorkflowListPanel.class, p -> true);
            keys.add();
            // Row components used here: index 0 is the key name field, index 1 holds the entity
            // IdentifierTextField and index 3 is the checkbox; index 2 is left untouched.
            JComponent[] row = keys.getRow(0);
            ((JTextField) row[0]).setText("Contact");
            Ui.find(row[1], IdentifierTextField.class, f -> true).setText("Contact");
            ((JCheckBox) row[3]).setSelected(true);
            Ui.click(d, "OK");
        });
        String entity = new String(Files.readAllBytes(new File(dir, "modules/configuration/config/extensions/entity/ContactVetting.eti").toPath()), StandardCharsets.UTF_8);
        // The entity file must carry the first dialog's description and supertype, the key
        // "Contact" pointing at entity Contact, and nullok="true" from the ticked checkbox.
        assertTrue(entity, entity.contains("desc=\"Vets a contact\" supertype=\"Workflow\"") && entity.contains("name=\"Contact\" fkentity=\"Contact\"") && entity.contains("nullok=\"true\""));
        String workflow = new String(Files.readAllBytes(new File(dir, WF + "ContactVetting.1.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(workflow, workflow.contains("subtype=\"ContactVetting\""));
        // The new workflow starts at version 1 for the new subtype and is left open as the
        // selected editor file.
        assertEquals("ContactVetting.1.xml", FileEditorManager.getInstance(project).getSelectedFiles()[0].getName());
    }
}
