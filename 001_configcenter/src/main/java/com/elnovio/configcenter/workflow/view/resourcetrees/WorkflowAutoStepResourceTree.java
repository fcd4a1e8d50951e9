/*
 * Tree node for an automatic step: it shows an arrow icon and opens the general step view for an
 * AutoStepNode.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowStepMainView;
import com.elnovio.pl.system.workflow.config.AutoStepNode;

import javax.swing.Icon;

public class WorkflowAutoStepResourceTree extends WorkflowStepResourceTree
{
  public WorkflowAutoStepResourceTree( WorkflowProcessController controller, AutoStepNode step )
  {
    super( controller, step );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOWICON_ARROW;
  }

  public IView createView( Object uid )
  {
    // The anonymous view subclass overrides only the icon, so the view carries the same arrow icon
    // as this tree node.
    return new WorkflowStepMainView( getController().getStudioEditor(), getController(), (AutoStepNode)getStep(), this )
    {
      @Override
      public Icon getIcon( int iTypeFlags )
      {
        return StudioIcons.WORKFLOWICON_ARROW;
      }
    };
  }
}
