package com.elnovio.configcenter.workflow;

import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowMainView;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowStepView;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.configcenter.workflow.view.canvas.WorkflowArrow;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.dialog.TypeSelectionPane;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class WorkflowEditorTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Project project;
    static File dir;
    static final String WF = "modules/configuration/config/workflow/";

    @BeforeClass
    public static void start() throws Exception {
        dir = tmp.newFolder("p");
        project = TestProject.start(dir);
    }

    static WorkflowFileEditor open(String name) throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, WF + name));
        assertNotNull(name, file);
        com.intellij.openapi.fileEditor.FileEditor[][] editors = new com.intellij.openapi.fileEditor.FileEditor[1][];
        SwingUtilities.invokeAndWait(() -> editors[0] = com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).openFile(file, true));
        WorkflowFileEditor[] editor = {editors[0].length > 0 && editors[0][0] instanceof WorkflowFileEditor ? (WorkflowFileEditor) editors[0][0] : null};
        assertNotNull("no workflow editor for " + name, editor[0]);
        return editor[0];
    }

    @Test
    public void opensStepsAndBranches() throws Exception {
        WorkflowMainView view = (WorkflowMainView) open("ContactApproval.2.xml").getView();
        // 4 steps and 5 branches on the canvas
        assertEquals(4, view.getCanvas().getBoxes().length);
        assertEquals(5, view.getCanvas().getArrows().length);
        // the outline: context, start, the 4 steps, finish
        JTree outline = Ui.find(view, JTree.class, c -> true);
        assertEquals(7, outline.getModel().getChildCount(outline.getModel().getRoot()));
        WorkflowProcessController controller = view.getController();
        StepNode approve = view.getWorkflowProcess().getStep("Approve");
        SwingUtilities.invokeAndWait(() -> controller.setCurrentWorkflowResource(approve));
        assertTrue(view.getCurrentDetailView() instanceof WorkflowStepView);
        assertSame(approve, view.getCurrentDetailView().getWorkflowResource());
    }

    /** Clicks the menu item (a sub-menu's too) with the text. */
    static void click(JPopupMenu menu, String text) {
        for (java.awt.Component c : menu.getComponents()) {
            if (c instanceof JMenu) {
                for (java.awt.Component sub : ((JMenu) c).getMenuComponents()) {
                    if (sub instanceof JMenuItem && text.equals(((JMenuItem) sub).getText())) {
                        ((JMenuItem) sub).doClick();
                        return;
                    }
                }
            } else if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                ((JMenuItem) c).doClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Answers a dialog: types the text into its first editable field, then presses OK. */
    static java.util.function.Consumer<Dialog> enter(String text) {
        return d -> {
            Ui.find(d, JTextField.class, f -> f.isEditable() && f.isShowing()).setText(text);
            Ui.click(d, "OK");
        };
    }

    /** Presses OK on the dialog, closes the warning that refuses it, then cancels; true if a warning came. */
    static boolean refused(Dialog d) {
        boolean warned = refused(d, "OK");
        Ui.click(d, "Cancel");
        return warned;
    }

    /** Presses the button, closes the warning or error box that refuses it; true if one came. */
    static boolean refused(Dialog d, String button) {
        boolean[] warned = {false};
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && !Ui.findAll(w, JOptionPane.class, p -> true).isEmpty()) {
                        warned[0] = true;
                        w.dispose();
                        return;
                    }
                }
                EventQueue.invokeLater(this);
            }
        });
        Ui.click(d, button);
        return warned[0];
    }

    static JPopupMenu menu(WorkflowMainView view, Object resource) {
        return view.getController().getContextMenu((com.elnovio.pl.system.workflow.resource.WorkflowResource) resource, new Point(5, 5));
    }

    @Test
    public void menusEditStepsAndBranches() throws Exception {
        WorkflowFileEditor editor = open("ContactReview.1.xml");
        WorkflowMainView view = (WorkflowMainView) editor.getView();
        WorkflowNode process = view.getWorkflowProcess();
        // the canvas menu adds an auto step going to Done
        Ui.answerModals(() -> click(menu(view, process), "New Auto Step"), d -> {
            Ui.find(d, JComboBox.class, c -> c.getItemCount() == 2 && "Review".equals(c.getItemAt(0))).setSelectedItem("Done");
            enter("Check").accept(d);
        });
        StepNode check = process.getStep("Check");
        assertEquals("Done", check.getAllBranches().get(0).getNextStep());
        // the step menu renames it; a taken id is refused with a warning
        Ui.answerModals(() -> click(menu(view, check), "Rename"), enter("Verify"));
        assertSame(check, process.getStep("Verify"));
        Ui.answerModals(() -> click(menu(view, check), "Rename"), d -> {
            Ui.find(d, JTextField.class, f -> f.isEditable()).setText("review");
            assertTrue(refused(d));
        });
        assertEquals("Verify", check.getId());
        // moves it up, adds a go branch from Review to it
        Ui.edt(() -> click(menu(view, check), "Move Up"));
        assertEquals("Verify", process.getAllSteps().get(1).getId());
        StepNode review = process.getStep("Review");
        Ui.answerModals(() -> click(menu(view, review), "New GO"), d -> {
            Ui.find(d, JComboBox.class, c -> true).setSelectedItem("Verify");
            enter("ToVerify").accept(d);
        });
        BranchNode toVerify = review.getBranch("ToVerify");
        assertEquals("Verify", toVerify.getNextStep());
        // the arrow's menu renames the branch, hides the arrow, then deletes the branch
        WorkflowArrow arrow = null;
        for (WorkflowArrow a : view.getCanvas().getArrows()) {
            arrow = a.getWorkflowResource() == toVerify ? a : arrow;
        }
        assertNotNull(arrow);
        WorkflowArrow shown = arrow;
        Ui.answerModals(() -> click(shown.getContextMenu(new Point(-100, -100)), "Rename"), enter("Back"));
        assertEquals("Back", toVerify.getId());
        Ui.edt(() -> click(shown.getContextMenu(new Point(-100, -100)), "Hide Arrow"));
        assertFalse(toVerify.getArrowUI().isVisible());
        Ui.edt(() -> click(menu(view, toVerify), "Delete"));
        assertNull(review.getBranch("Back"));
        // changes the auto step to a manual one: its go branch gives way to a trigger
        Ui.answerModals(() -> click(menu(view, check), "Step Type Manual"), d -> {
            Ui.find(d, JComboBox.class, c -> "Trigger".equals(c.getItemAt(1))).setSelectedItem("Trigger");
            Ui.click(d, "OK");
        });
        StepNode manual = process.getStep("Verify");
        assertTrue(manual instanceof ManualStepNode);
        assertEquals("Accept", manual.getAllBranches().get(0).getId());
        // the document holds the edits; saving writes the file
        String text = FileDocumentManager.getInstance().getDocument(editor.getVirtualFile()).getText();
        assertTrue(text, text.contains("<ManualStep id=\"Verify\"") && text.contains("id=\"Accept\""));
        // deleting the step
        Ui.edt(() -> click(menu(view, manual), "Delete"));
        assertNull(process.getStep("Verify"));
        Ui.edt(() -> FileDocumentManager.getInstance().saveAllDocuments());
        String saved = new String(Files.readAllBytes(new File(dir, WF + "ContactReview.1.xml").toPath()), StandardCharsets.UTF_8);
        assertFalse(saved, saved.contains("Verify"));
        assertTrue(saved, saved.contains("<AutoStep id=\"Review\""));
    }

    @Test
    public void newWorkflowActionWritesAndOpensAWorkflow() throws Exception {
        AnAction action = ActionManager.getInstance().getAction("Studio.NewWorkflow");
        VirtualFile folder = TestProject.file(dir, "modules/configuration/config/workflow");
        Map<String, Object> data = new HashMap<>();
        data.put(PlatformDataKeys.VIRTUAL_FILE.getName(), folder);
        data.put(PlatformDataKeys.PROJECT.getName(), project);
        AnActionEvent event = Ui.event(action, data);
        Ui.edt(() -> action.update(event));
        assertTrue(event.getPresentation().isEnabled());
        boolean[] refused = {false};
        Ui.answerModals(() -> action.actionPerformed(event), d -> {
            // a new subtype entity named like an existing entity is refused
            Ui.find(d, IdentifierTextField.class, f -> true).setText("Contact");
            refused[0] = refused(d, "Next");
            // a new process of an existing workflow subtype
            Ui.click(d, "New Workflow Process");
            Ui.find(Ui.find(d, TypeSelectionPane.class, p -> true), JTextField.class, f -> true).setText("ContactReview");
            Ui.click(d, "OK");
        });
        assertTrue(refused[0]);
        File written = new File(dir, WF + "ContactReview.2.xml");
        assertTrue(written.isFile());
        String text = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("subtype=\"ContactReview\"") && text.contains("version=\"2\""));
        VirtualFile opened = FileEditorManager.getInstance(project).getSelectedFiles()[0];
        assertEquals("ContactReview.2.xml", opened.getName());
    }
}
