/*
 * Tree node for an outcome, handled as a step with its own icon. It is never a folder and opens
 * the general step view carrying the same outcome icon.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowStepMainView;
import com.elnovio.pl.system.workflow.config.OutcomeNode;

import javax.swing.Icon;

public class WorkflowOutcomeResourceTree extends WorkflowStepResourceTree
{
  public WorkflowOutcomeResourceTree( WorkflowProcessController controller, OutcomeNode step )
  {
    super( controller, step );
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOW_OUTCOME;
  }

  @Override
  public boolean isFolder()
  {
    // Returns false whatever the step base class would report.
    return false;
  }

  @Override
  public IView createView( Object uid )
  {
    // The anonymous subclass overrides only the icon, so the view shows the outcome icon too.
    return new WorkflowStepMainView( getController().getStudioEditor(), getController(), (OutcomeNode)getStep(), this )
    {
      @Override
      public Icon getIcon( int iTypeFlags )
      {
        return StudioIcons.WORKFLOW_OUTCOME;
      }
    };
  }
}
