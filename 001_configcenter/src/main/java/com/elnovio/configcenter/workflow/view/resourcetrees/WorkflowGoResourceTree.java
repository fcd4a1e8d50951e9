/*
 * Branch node for a GoNode: it shows a path-arrow icon and opens the go view.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowGoView;
import com.elnovio.pl.system.workflow.config.GoNode;

import javax.swing.Icon;

public class WorkflowGoResourceTree extends WorkflowBranchResourceTree
{
  public WorkflowGoResourceTree( WorkflowProcessController controller, GoNode branch )
  {
    super( controller, branch );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOWICON_PATH_ARROW;
  }

  public IView createView( Object uid )
  {
    // The cast holds because the constructor passes its GoNode to the base, whose getBranch
    // returns that same stored branch.
    return new WorkflowGoView( getController().getStudioEditor(), getController(), (GoNode)getBranch(), this );
  }
}
