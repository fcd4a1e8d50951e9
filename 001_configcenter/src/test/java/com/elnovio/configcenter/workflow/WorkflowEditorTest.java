package com.elnovio.configcenter.workflow;

import com.elnovio.configcenter.ModalAnswers;
import com.elnovio.configcenter.TestProject;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowMainView;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowStepView;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.io.File;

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
        JTree outline = ModalAnswers.find(view, JTree.class);
        assertEquals(7, outline.getModel().getChildCount(outline.getModel().getRoot()));
        WorkflowProcessController controller = view.getController();
        StepNode approve = view.getWorkflowProcess().getStep("Approve");
        SwingUtilities.invokeAndWait(() -> controller.setCurrentWorkflowResource(approve));
        assertTrue(view.getCurrentDetailView() instanceof WorkflowStepView);
        assertSame(approve, view.getCurrentDetailView().getWorkflowResource());
    }
}
