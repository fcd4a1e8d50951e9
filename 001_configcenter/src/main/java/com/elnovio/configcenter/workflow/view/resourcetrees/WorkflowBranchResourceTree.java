/*
 * Base node for the branch leaving a step, holding the controller and the BranchNode. Its name is
 * the branch id, or the target step's display name when the id equals the next step. It has no
 * children and allows a view, which subclasses supply.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.workflow.StepUtil;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

public abstract class WorkflowBranchResourceTree extends AbstractWorkflowResourceTree
{

  protected WorkflowBranchResourceTree( WorkflowProcessController controller, BranchNode branch )
  {
    _controller = controller;
    _branch = branch;
  }

  public String getDisplayName()
  {
    // Example: id "review" with next step "review" shows the review step's display name through
    // StepUtil; id "toReview" with next step "review" shows "toReview".
    if( _branch.getId().equals( _branch.getNextStep() ) )
    {
      return StepUtil.getDisplayName( _controller, _branch.getNextStep() );
    }
    return _branch.getId();
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    // An empty array makes the node a leaf once getChildren has run.
    return new AbstractWorkflowResourceTree[0];
  }

  public boolean canCreateView()
  {
    return true;
  }

  public WorkflowProcessController getController()
  {
    return _controller;
  }

  public BranchNode getBranch()
  {
    return _branch;
  }

  public WorkflowResource getWorkflowResource()
  {
    // The branch node itself is the workflow resource.
    return _branch;
  }
  
  
  private WorkflowProcessController _controller;
  private BranchNode _branch;
}
