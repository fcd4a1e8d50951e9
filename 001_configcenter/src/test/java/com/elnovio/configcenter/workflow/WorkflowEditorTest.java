/*
 * Drives the workflow editor through its own menus and dialogs on two fixture processes.
 * opensStepsAndBranches reads ContactApproval.2.xml, and most editing tests open
 * ContactReview.1.xml through review and build on the steps and branches they add. Helpers click a
 * popup or sub-menu item by text, and answer the modal a click opens by typing into the first
 * visible editable field and pressing OK. Another helper detects a refusal by watching the event
 * queue for an option pane. Results are checked on the in-memory process model, the canvas, the
 * document text or the saved file.
 */
package com.elnovio.configcenter.workflow;

import com.elnovio.configcenter.Ui;
import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowMainView;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowStepView;
import com.elnovio.configcenter.workflow.view.canvas.WorkflowPrintCanvas;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.elnovio.configcenter.util.IdentifierTextField;
import com.elnovio.configcenter.dialog.TypeSelectionPane;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import org.junit.Test;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class WorkflowEditorTest extends TestProject {
    /**
     * Folder of the workflow fixtures, relative to the test project directory; the fixture paths
     * below are built on it.
     */
    static final String WF = "modules/configuration/config/workflow/";

    static WorkflowFileEditor open(String name) throws Exception {
        return TestProject.open(project, TestProject.file(dir, WF + name), WorkflowFileEditor.class);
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
        // Setting the current resource must run on the event thread; invokeAndWait lets the
        // detail-view checks see the result.
        SwingUtilities.invokeAndWait(() -> controller.setCurrentWorkflowResource(approve));
        assertTrue(view.getCurrentDetailView() instanceof WorkflowStepView);
        assertSame(approve, view.getCurrentDetailView().getWorkflowResource());
    }

    /** Clicks the menu item (a sub-menu's too) with the text. */
    static void click(JPopupMenu menu, String text) {
        // Top-level items are matched by text, and one level of sub-menus is searched; the first
        // match is clicked with doClick, and no match raises an AssertionError.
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
            // Only a field that is both editable and showing qualifies, which skips read-only and
            // hidden fields in the dialog.
            Ui.find(d, JTextField.class, f -> f.isEditable() && f.isShowing()).setText(text);
            Ui.click(d, "OK");
        };
    }

    /** Presses OK on the dialog, closes the warning that refuses it, then cancels; true if a warning came. */
    static boolean refused(Dialog d) {
        // The warning is expected to leave the dialog open, so Cancel is still there to close it.
        boolean warned = refused(d, "OK");
        Ui.click(d, "Cancel");
        return warned;
    }

    /** Presses the button, closes the warning or error box that refuses it; true if one came. */
    static boolean refused(Dialog d, String button) {
        boolean[] warned = {false};
        // The watcher reposts itself on the event queue until a showing window holds an option
        // pane, then sets the flag and disposes that window. It is queued before the click, so it
        // runs while the modal box the click shows keeps serving the queue through its own event
        // loop.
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
        // The flag is read as soon as the click returns, after any warning the click raised has
        // been closed.
        return warned[0];
    }

    static JPopupMenu menu(WorkflowMainView view, Object resource) {
        // Point (5, 5) is passed as the click location; the resource cast lets the process itself,
        // a step or a branch share this helper.
        return view.getController().getContextMenu((com.elnovio.pl.system.workflow.resource.WorkflowResource) resource, new Point(5, 5));
    }

    static WorkflowMainView review() throws Exception {
        return (WorkflowMainView) open("ContactReview.1.xml").getView();
    }

    /** The canvas menu's New Auto Step: a step with the id, going to Done. */
    static StepNode newAutoStep(WorkflowMainView view, String id) throws Exception {
        Ui.answerModals(() -> click(menu(view, view.getWorkflowProcess()), "New Auto Step"), d -> {
            // The combo box is found by Review being its first item; picking Done sets where the
            // new step leads.
            Ui.find(d, JComboBox.class, c -> "Review".equals(c.getItemAt(0))).setSelectedItem("Done");
            enter(id).accept(d);
        });
        return view.getWorkflowProcess().getStep(id);
    }

    @Test
    public void canvasMenuAddsAnAutoStep() throws Exception {
        // The new step's first branch must lead to Done, the target chosen in its dialog.
        assertEquals("Done", newAutoStep(review(), "Check").getAllBranches().get(0).getNextStep());
    }

    /** The new step dialog's fields lie in a scroll pane, so a dialog smaller than they are scrolls to them. */
    @Test
    public void newStepDialogScrollsItsFields() throws Exception {
        WorkflowMainView view = review();
        boolean[] scrolls = {false};
        Ui.answerModals(() -> click(menu(view, view.getWorkflowProcess()), "New Auto Step"), d -> {
            JTextField id = Ui.find(d, JTextField.class, f -> f.isEditable() && f.isShowing());
            // Any JScrollPane ancestor of the id field counts; Cancel then closes the dialog, so
            // no step is added.
            scrolls[0] = SwingUtilities.getAncestorOfClass(JScrollPane.class, id) != null;
            Ui.click(d, "Cancel");
        });
        assertTrue(scrolls[0]);
    }

    @Test
    public void stepMenuRenamesAStep() throws Exception {
        WorkflowMainView view = review();
        StepNode step = newAutoStep(view, "Renamed");
        Ui.answerModals(() -> click(menu(view, step), "Rename"), enter("Verify"));
        assertSame(step, view.getWorkflowProcess().getStep("Verify"));
    }

    @Test
    public void stepMenuRefusesATakenId() throws Exception {
        WorkflowMainView view = review();
        StepNode step = newAutoStep(view, "Kept");
        Ui.answerModals(() -> click(menu(view, step), "Rename"), d -> {
            // review differs from the existing step Review only in case, and the test expects it
            // to count as taken.
            Ui.find(d, JTextField.class, f -> f.isEditable()).setText("review");
            assertTrue(refused(d));
        });
        assertEquals("Kept", step.getId());
    }

    @Test
    public void stepMenuMovesAStepUp() throws Exception {
        WorkflowMainView view = review();
        StepNode step = newAutoStep(view, "Lifted");
        // Position before the move; Move Up must lower it by exactly one, so the new step cannot
        // already be first.
        int at = view.getWorkflowProcess().getAllSteps().indexOf(step);
        Ui.edt(() -> click(menu(view, step), "Move Up"));
        assertEquals(at - 1, view.getWorkflowProcess().getAllSteps().indexOf(step));
    }

    /** Review's menu adds a go branch to a step. */
    static BranchNode newGo(WorkflowMainView view, String to, String id) throws Exception {
        StepNode review = view.getWorkflowProcess().getStep("Review");
        Ui.answerModals(() -> click(menu(view, review), "New GO"), d -> {
            Ui.find(d, JComboBox.class, c -> true).setSelectedItem(to);
            enter(id).accept(d);
        });
        // getBranch looks the branch up on Review by id; the delete test relies on it giving null
        // once the branch is gone.
        return review.getBranch(id);
    }

    @Test
    public void stepMenuAddsAGoBranch() throws Exception {
        WorkflowMainView view = review();
        newAutoStep(view, "Target");
        assertEquals("Target", newGo(view, "Target", "ToTarget").getNextStep());
    }

    /** The menu of the branch's arrow, clicked off its points. */
    static JPopupMenu arrowMenu(WorkflowMainView view, BranchNode branch) {
        // Picks the arrow whose resource is this very branch, compared by identity; get throws if
        // no arrow draws it.
        return Arrays.stream(view.getCanvas().getArrows()).filter(a -> a.getWorkflowResource() == branch).findFirst().get()
                .getContextMenu(new Point(-100, -100));
    }

    @Test
    public void arrowMenuRenamesTheBranch() throws Exception {
        WorkflowMainView view = review();
        BranchNode branch = newAutoStep(view, "Arrowed").getAllBranches().get(0);
        Ui.answerModals(() -> click(arrowMenu(view, branch), "Rename"), enter("Back"));
        assertEquals("Back", branch.getId());
    }

    @Test
    public void arrowMenuHidesTheArrow() throws Exception {
        WorkflowMainView view = review();
        BranchNode branch = newAutoStep(view, "Hidden").getAllBranches().get(0);
        Ui.edt(() -> click(arrowMenu(view, branch), "Hide Arrow"));
        assertFalse(branch.getArrowUI().isVisible());
    }

    @Test
    public void branchMenuDeletesTheBranch() throws Exception {
        WorkflowMainView view = review();
        newAutoStep(view, "Unreached");
        BranchNode branch = newGo(view, "Unreached", "ToUnreached");
        // This uses the branch's own menu, through the shared menu helper, rather than its
        // arrow's.
        Ui.edt(() -> click(menu(view, branch), "Delete"));
        assertNull(view.getWorkflowProcess().getStep("Review").getBranch("ToUnreached"));
    }

    /** An auto step made a manual one: its go branch gives way to a trigger. */
    @Test
    public void stepTypeManualTurnsTheGoBranchIntoATrigger() throws Exception {
        WorkflowMainView view = review();
        StepNode step = newAutoStep(view, "Vetted");
        Ui.answerModals(() -> click(menu(view, step), "Step Type Manual"), d -> {
            // This dialog's combo box is found by Trigger being its second item; choosing it turns
            // the old go branch into a trigger named Accept.
            Ui.find(d, JComboBox.class, c -> "Trigger".equals(c.getItemAt(1))).setSelectedItem("Trigger");
            Ui.click(d, "OK");
        });
        StepNode manual = view.getWorkflowProcess().getStep("Vetted");
        assertTrue(manual instanceof ManualStepNode);
        assertEquals("Accept", manual.getAllBranches().get(0).getId());
        // The document text, not the file on disk, already holds the ManualStep element, so the
        // model change reaches the document straight away.
        String text = FileDocumentManager.getInstance().getDocument(TestProject.file(dir, WF + "ContactReview.1.xml")).getText();
        assertTrue(text, text.contains("<ManualStep id=\"Vetted\"") && text.contains("id=\"Accept\""));
    }

    @Test
    public void stepMenuDeletesAStep() throws Exception {
        WorkflowMainView view = review();
        StepNode step = newAutoStep(view, "Dropped");
        Ui.edt(() -> click(menu(view, step), "Delete"));
        assertNull(view.getWorkflowProcess().getStep("Dropped"));
        // Saving all documents on the event thread writes the change to disk, so the file read
        // below reflects the delete.
        Ui.edt(() -> FileDocumentManager.getInstance().saveAllDocuments());
        String saved = new String(Files.readAllBytes(new File(dir, WF + "ContactReview.1.xml").toPath()), StandardCharsets.UTF_8);
        assertFalse(saved, saved.contains("Dropped"));
        // The Review step must survive, so the delete removed only the new step.
        assertTrue(saved, saved.contains("<AutoStep id=\"Review\""));
    }

    /** Printing a diagram larger than the page draws it shrunk onto the page, below the title. */
    @Test
    public void printShrinksALargerDiagramOntoThePage() throws Exception {
        WorkflowMainView view = review();
        Paper paper = new Paper();
        // A 6 by 300 page, all of it imageable, is the page the diagram must be shrunk onto.
        paper.setSize(6, 300);
        paper.setImageableArea(0, 0, 6, 300);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        BufferedImage page = new BufferedImage(6, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 6, 300);
        // A white background and a clip to the page let any non-white pixel count as drawn.
        g.setClip(0, 0, 6, 300);
        Ui.edt(() -> new WorkflowPrintCanvas(view.getController()).print(g, format, 0));
        int drawn = 0;
        // Rows above y = 70 are skipped, so a title drawn there cannot satisfy the check on its
        // own.
        for (int y = 70; y < 300; y++) {
            for (int x = 0; x < 6; x++) {
                drawn += page.getRGB(x, y) != Color.WHITE.getRGB() ? 1 : 0;
            }
        }
        assertTrue(drawn > 0);
    }

    /** New > Workflow on the workflow folder, its dialog answered by the step. */
    static void newWorkflow(java.util.function.Consumer<Dialog> answer) throws Exception {
        AnAction action = ActionManager.getInstance().getAction("Studio.NewWorkflow");
        Map<String, Object> data = new HashMap<>();
        // The data context names the workflow folder as the selected file, which update needs in
        // order to enable the action.
        data.put(PlatformDataKeys.VIRTUAL_FILE.getName(), TestProject.file(dir, "modules/configuration/config/workflow"));
        data.put(PlatformDataKeys.PROJECT.getName(), project);
        AnActionEvent event = Ui.event(action, data);
        // update runs first on the event thread, and a disabled presentation fails here before
        // actionPerformed is tried.
        Ui.edt(() -> action.update(event));
        assertTrue(event.getPresentation().isEnabled());
        Ui.answerModals(() -> action.actionPerformed(event), answer);
    }

    @Test
    public void newWorkflowRefusesASubtypeNamedLikeAnEntity() throws Exception {
        boolean[] refused = {false};
        newWorkflow(d -> {
            // Contact is an entity's name, so pressing Next must bring a warning; Cancel then
            // closes the dialog.
            Ui.find(d, IdentifierTextField.class, f -> true).setText("Contact");
            refused[0] = refused(d, "Next");
            Ui.click(d, "Cancel");
        });
        assertTrue(refused[0]);
    }

    @Test
    public void newWorkflowActionWritesAndOpensAWorkflow() throws Exception {
        newWorkflow(d -> {
            Ui.click(d, "New Workflow Process");
            Ui.find(Ui.find(d, TypeSelectionPane.class, p -> true), JTextField.class, f -> true).setText("ContactReview");
            Ui.click(d, "OK");
        });
        // ContactReview already has version 1, so the new file takes version 2, in both its name
        // and its contents.
        File written = new File(dir, WF + "ContactReview.2.xml");
        assertTrue(written.isFile());
        String text = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("subtype=\"ContactReview\"") && text.contains("version=\"2\""));
        // The new workflow's editor must be the selected one, checked by the name of its file.
        VirtualFile opened = FileEditorManager.getInstance(project).getSelectedFiles()[0];
        assertEquals("ContactReview.2.xml", opened.getName());
    }
}
