/*
 * Tree node for a message step: it shows a message icon and opens the message step view, passing
 * the step cast to MessageStepNode.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowMessageStepView;
import com.elnovio.pl.system.workflow.config.MessageStepNode;

import javax.swing.Icon;

public class WorkflowMessageStepResourceTree extends WorkflowStepResourceTree
{
  public WorkflowMessageStepResourceTree( WorkflowProcessController controller, MessageStepNode step )
  {
    super( controller, step );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOWICON_MESSAGE;
  }

  public IView createView( Object uid )
  {
    // The cast matches the MessageStepNode type the constructor takes.
    return new WorkflowMessageStepView( getController().getStudioEditor(), getController(), (MessageStepNode)getStep(), this );
  }
}
