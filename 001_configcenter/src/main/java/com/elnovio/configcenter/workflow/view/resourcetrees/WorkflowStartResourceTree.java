/*
 * Leaf node for a workflow's start point, with a localized display name and its own icon. Its
 * resource is the process's start node, which it fetches through the controller on each call, and
 * opening it creates a start view.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowStartView;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import javax.swing.Icon;

public class WorkflowStartResourceTree extends AbstractWorkflowResourceTree {
  private WorkflowProcessController _controller;

  public WorkflowStartResourceTree(WorkflowProcessController controller) {
    _controller = controller;
  }

  public String getDisplayName() {
    return WorkflowBundle.message( "WorkflowStartResourceTree._Start_");
  }

  public String getPathName() {
    return getDisplayName();
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.WORKFLOW_START;
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees() {
    // Returns an empty array, so the start node never has children.
    return new AbstractWorkflowResourceTree[0];
  }

  public boolean canCreateView() {
    return true;
  }

  public IView createView(Object uid) {
    // The first view argument is null here, where the root tree passes the controller's studio
    // editor.
    return new WorkflowStartView(null, _controller, this);
  }

  public WorkflowResource getWorkflowResource() {
    // Reads the start from the controller's current process on each call instead of caching it.
    return _controller.getWorkflowProcess().getStart();
  }
}
