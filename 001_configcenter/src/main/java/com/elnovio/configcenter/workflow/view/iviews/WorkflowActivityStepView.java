/*
 * Main view of an activity step in the workflow editor: it shows a person icon and supplies the
 * step's extra inspector views.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowActivityStepResourceTree;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;

import javax.swing.Icon;

public class WorkflowActivityStepView extends WorkflowStepMainView {

    public WorkflowActivityStepView(WorkflowProcessController controller, ActivityStepNode activityStep, WorkflowActivityStepResourceTree resourceTree) {
        super(controller.getStudioEditor(), controller, activityStep, resourceTree);
    }

    public Icon getIcon(int iTypeFlags) {
        return StudioIcons.WORKFLOWICON_PERSON;
    }

    public AbstractWorkflowView[] getAdditionalViews() {
        // A new activities view is built on each call with no resource tree, using the inherited
        // editor field.
        WorkflowActivitiesView activitiesView = new WorkflowActivitiesView(editor, getController(), (ActivityStepNode) getStep(), null);
        // The activities view sits between notifications and localization, and the other four
        // views come from the inherited factory methods.
        return new AbstractWorkflowView[]{
                createAssertsView(),
                createEventsView(),
                createNotificationsView(),
                activitiesView,
                createStepLocalizationView()
        };
    }

}
