/*
 * Supplies the set of secondary views shown beside a step's main editor. One resource tree is
 * shared by all of them, along with the step and controller taken from the base class.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowStepResourceTree;
import com.elnovio.pl.system.workflow.config.StepNode;

public abstract class WorkflowStepMainView extends WorkflowStepView
{
   /**
    * Passed unchanged to every secondary view built here.
    */
   private WorkflowStepResourceTree _resourceTree;

   public WorkflowStepMainView( StudioEditor editor, WorkflowProcessController controller, StepNode step, WorkflowStepResourceTree resourceTree )
   {
      super( editor, controller, step );
      _resourceTree = resourceTree;
   }

   /**
    * A new array of fresh views is built on each call: asserts first, then events, notifications
    * and localization.
    */
   public AbstractWorkflowView[] getAdditionalViews()
   {
      return new AbstractWorkflowView[]{
              createAssertsView(),
              createEventsView(),
              createNotificationsView(),
              createStepLocalizationView()
      };
   }

   /**
    * Unlike the other factories, this one also passes the project and the virtual file through to
    * the view.
    */
   protected final WorkflowStepLocalizationView createStepLocalizationView()
   {
      return new WorkflowStepLocalizationView( getController(), getStep(), _resourceTree, getProject(), getVirtualFile() );
   }


   protected final WorkflowEventsView createEventsView()
   {
      return new WorkflowEventsView( null, getController(), getStep(), _resourceTree );
   }

   protected final WorkflowAssertsView createAssertsView()
   {
      return new WorkflowAssertsView( null, getController(), getStep(), _resourceTree );
   }

   protected final WorkflowNotificationsView createNotificationsView()
   {
      WorkflowNotificationsView notificationsView = new WorkflowNotificationsView( null, getController(), getStep(), _resourceTree );
      return notificationsView;
   }

}
