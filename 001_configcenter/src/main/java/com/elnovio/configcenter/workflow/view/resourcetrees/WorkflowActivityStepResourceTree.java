/*
 * Tree node for an activity step: it shows a person icon and opens the activity step view, passing
 * the step cast to ActivityStepNode, the type its constructor takes.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowActivityStepView;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;

import javax.swing.Icon;

public class WorkflowActivityStepResourceTree extends WorkflowStepResourceTree
{
  public WorkflowActivityStepResourceTree( WorkflowProcessController controller, ActivityStepNode step )
  {
    super( controller, step );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOWICON_PERSON;
  }

  public IView createView( Object uid )
  {
    // The cast relies on getStep returning the ActivityStepNode given to the constructor.
    return new WorkflowActivityStepView( getController(), (ActivityStepNode)getStep(), this );
  }
}
