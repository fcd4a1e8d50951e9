/*
 * Shows the plain activities of an activity step. Its rows are the step's ACTIVITYS child list,
 * each new row is an ActivityNode, and the display name includes the current row count.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowActivityStepResourceTree;
import com.elnovio.pl.system.workflow.config.ActivityBaseNode;
import com.elnovio.pl.system.workflow.config.ActivityNode;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;

import java.util.List;

import javax.swing.Icon;

public class WorkflowActivitiesView extends AbstractWorkflowActivitiesView {

    public WorkflowActivitiesView(StudioEditor editor, WorkflowProcessController controller, ActivityStepNode step, WorkflowActivityStepResourceTree resourceTree) {
        super(editor, controller, step);
        WorkflowActivityStepResourceTree _resourceTree = resourceTree;
    }

    public String getDisplayName() {
        // The count is read from getList on each call, so the name reflects rows added or removed.
        return WorkflowBundle.message("WorkflowActivitiesView.Activities__", Integer.toString(getList().size()));
    }

    public Icon getIcon(int iTypeFlags) {
        return StudioIcons.WORKFLOW_ACTIVITIES;
    }

    protected String getMainPanelReadOnlyText() {
        return WorkflowBundle.message("WorkflowActivitiesView._Activities_are_created_imm");
    }

    /**
     * Concrete node that each new row creates; newListElement then adds it to the step.
     */
    protected ActivityBaseNode newActivity() {
        return new ActivityNode();
    }

    public String[] getColumns() {
        return new String[]{WorkflowBundle.message("WorkflowActivitiesView.Activity")};
    }

    public List getList() {
        return getStep().getChildList(ActivityStepNode.ACTIVITYS);
    }

    public int getMinRows() {
        // The minimum row count reported to the list panel is one.
        return 1;
    }

}
