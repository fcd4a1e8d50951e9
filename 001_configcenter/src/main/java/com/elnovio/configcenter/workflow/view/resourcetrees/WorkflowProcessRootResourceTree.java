/*
 * Represents one workflow process as the top folder of its resource tree, with its name and
 * resource both read from the shared controller on each call. Its children are built in a fixed
 * order: context, start, one node per process step, and finish. Each step is matched to a tree
 * class by its concrete node type, and any kind not listed aborts the whole build. Opening it
 * creates a process view bound to the controller and this tree.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowProcessView;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.AutoStepNode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.MessageStepNode;
import com.elnovio.pl.system.workflow.config.OutcomeNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.lang.ClassUtils;

/**
 * This defines the root of the workflow process, based on the workflow process controller.
 */
public class WorkflowProcessRootResourceTree extends AbstractWorkflowResourceTree {
  /**
   * Passed unchanged to every child tree, so the whole subtree reads from and edits the same
   * controller.
   */
  private WorkflowProcessController _controller;

  public WorkflowProcessRootResourceTree(WorkflowProcessController controller) {
    _controller = controller;
  }

  public String getDisplayName() {
    return _controller.getWorkflowProcess().getResourceId();
  }

  public String getPathName() {
    return getDisplayName();
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.WORKFLOW;
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees() {

    WorkflowNode process = _controller.getWorkflowProcess();

    List<AbstractWorkflowResourceTree> children = new ArrayList<AbstractWorkflowResourceTree>();
    children.add(new WorkflowContextResourceTree(_controller));
    children.add(new WorkflowStartResourceTree(_controller));

    // Steps keep the order returned by getAllSteps; a process with two steps yields five children:
    // context, start, step one, step two, finish.
    for (StepNode step : process.getAllSteps()) {
      // Outcome nodes are tested first and kept apart from the other step kinds.
      if (step instanceof OutcomeNode) {
        children.add(new WorkflowOutcomeResourceTree(_controller, (OutcomeNode) step));
      } else {
        if (step instanceof ActivityStepNode) {
          children.add(new WorkflowActivityStepResourceTree(_controller, (ActivityStepNode) step));
        } else if (step instanceof MessageStepNode) {
          children.add(new WorkflowMessageStepResourceTree(_controller, (MessageStepNode) step));
        } else if (step instanceof AutoStepNode) {
          children.add(new WorkflowAutoStepResourceTree(_controller, (AutoStepNode) step));
        } else if (step instanceof ManualStepNode) {
          children.add(new WorkflowManualStepResourceTree(_controller, (ManualStepNode) step));
        } else {
          // The exception names the step's short class name; no partial child array is returned.
          throw new RuntimeException("Unknown workflow step class " + ClassUtils.getShortClassName(step.getClass()));
        }
      }
    }
    // Finish is added after the loop, so it is always the last child.
    children.add(new WorkflowFinishResourceTree(_controller));
    return children.toArray(new AbstractWorkflowResourceTree[children.size()]);
  }

  public boolean isFolder() {
    return true;
  }

  public boolean canCreateView() {
    return true;
  }

  public IView createView(Object uid) {
    // The view gets the studio editor from the same controller it edits through.
    return new WorkflowProcessView(_controller.getStudioEditor(), _controller, this);
  }

  /**
   * The resource is the process node itself, the same object whose id gives the display name.
   */
  public WorkflowResource getWorkflowResource() {
    return _controller.getWorkflowProcess();
  }
}
