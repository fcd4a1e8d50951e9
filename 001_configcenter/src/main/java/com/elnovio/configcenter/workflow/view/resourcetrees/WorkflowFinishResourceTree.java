/*
 * Tree node for the process's finish point, with a localized label and finish icon. It has no
 * children and opens the finish view. Its model object is looked up in the controller's current
 * process on each call.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowFinishView;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import javax.swing.Icon;

public class WorkflowFinishResourceTree extends AbstractWorkflowResourceTree
{

  public WorkflowFinishResourceTree( WorkflowProcessController controller )
  {
    _controller = controller;
  }

  public String getDisplayName()
  {
    return WorkflowBundle.message( "WorkflowFinishResourceTree._Finish_" );
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOW_FINISH;
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    return new AbstractWorkflowResourceTree[0];
  }

  public boolean canCreateView()
  {
    return true;
  }

  public IView createView( Object uid )
  {
    // The view gets the controller's editor as well as the controller and this node.
    return new WorkflowFinishView( _controller.getStudioEditor(), _controller, this );
  }

  public WorkflowResource getWorkflowResource()
  {
    // The child element stored under the FINISH key is fetched fresh and cast to WorkflowResource;
    // nothing here checks for a missing element.
    return (WorkflowResource)_controller.getWorkflowProcess().getChildElement( WorkflowNode.FINISH );
  }

  private WorkflowProcessController _controller;
}
