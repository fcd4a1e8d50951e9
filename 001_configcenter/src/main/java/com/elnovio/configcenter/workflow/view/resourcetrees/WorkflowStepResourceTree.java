/*
 * Abstract base for tree nodes that stand for a single workflow step, holding the controller and
 * step for subclasses. The display name comes from StepUtil for the step, and the children are one
 * tree per outgoing branch. Each branch becomes a go, trigger or timeout tree, matched by its node
 * type. Subclasses supply the icon and view, and can read the controller and step through the
 * getters.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.workflow.StepUtil;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import java.util.List;

import org.apache.commons.lang.ClassUtils;

public abstract class WorkflowStepResourceTree extends AbstractWorkflowResourceTree {
  private WorkflowProcessController _controller;
  private StepNode _step;

  protected WorkflowStepResourceTree(WorkflowProcessController controller, StepNode step) {
    _controller = controller;
    _step = step;
  }

  public String getDisplayName() {
    return StepUtil.getDisplayName(_step);
  }

  public String getPathName() {
    return getDisplayName();
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees() {

    // The raw list is read by index, and each element is cast to BranchNode.
    List branches = _step.getAllBranches();
    // The array has one slot per branch, so child i always stands for branch i, keeping the step's
    // branch order.
    AbstractWorkflowResourceTree[] children = new AbstractWorkflowResourceTree[branches.size()];
    for (int i = 0; i < branches.size(); i++) {
      BranchNode branch = (BranchNode) branches.get(i);
      if (branch instanceof GoNode) {
        children[i] = new WorkflowGoResourceTree(_controller, (GoNode) branch);
      } else if (branch instanceof TriggerNode) {
        children[i] = new WorkflowTriggerResourceTree(_controller, (TriggerNode) branch);
      } else if (branch instanceof TimeoutNode) {
        children[i] = new WorkflowTimeoutResourceTree(_controller, (TimeoutNode) branch);
      } else {
        // A branch of any other kind stops the build with an exception naming its short class
        // name.
        throw new RuntimeException("Unknown branch class " + ClassUtils.getShortClassName(branch.getClass()));
      }
    }
    return children;
  }

  public boolean isFolder() {
    return true;
  }

  public boolean canCreateView() {
    return true;
  }

  public WorkflowProcessController getController() {
    return _controller;
  }

  public StepNode getStep() {
    return _step;
  }

  public WorkflowResource getWorkflowResource() {
    // The step node itself is this tree's resource.
    return _step;
  }
}
