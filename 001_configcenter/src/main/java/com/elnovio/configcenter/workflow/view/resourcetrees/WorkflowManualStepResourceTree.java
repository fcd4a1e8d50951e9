/*
 * Tree node for a manual step: it shows an hourglass icon and opens the general step view.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowStepMainView;
import com.elnovio.pl.system.workflow.config.ManualStepNode;

import javax.swing.Icon;

public class WorkflowManualStepResourceTree extends WorkflowStepResourceTree
{
  public WorkflowManualStepResourceTree( WorkflowProcessController controller, ManualStepNode step )
  {
    super( controller, step );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOWICON_HOURGLASS;
  }

  public IView createView( Object uid )
  {
    // Unlike the other step nodes, the step goes to the view uncast. The anonymous subclass
    // overrides only the icon, so the view matches this node.
    return new WorkflowStepMainView( getController().getStudioEditor(), getController(), getStep(), this )
    {
      @Override
      public Icon getIcon( int iTypeFlags )
      {
        return StudioIcons.WORKFLOWICON_HOURGLASS;
      }
    };
  }
}
