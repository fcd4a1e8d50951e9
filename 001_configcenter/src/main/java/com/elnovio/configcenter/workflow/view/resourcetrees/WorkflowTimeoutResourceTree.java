package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowTimeoutView;
import com.elnovio.pl.system.workflow.config.TimeoutNode;

import javax.swing.Icon;

/**
 * This is a leaf for a timeout branch. Its display and path names are inherited from
 * WorkflowBranchResourceTree.
 */
public class WorkflowTimeoutResourceTree extends WorkflowBranchResourceTree {
  /**
   * Constructs a workflow timeout tree element.
   *
   * @param controller The main controller for this editor section.
   * @param timeout    The timeout branch being represented.
   */
  public WorkflowTimeoutResourceTree(WorkflowProcessController controller, TimeoutNode timeout) {
    super(controller, timeout);
  }

  /***
   * Provides the icon for this element.
   *
   * @param iTypeFlags currently unused.
   * @return the icon for this element.
   */
  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.WORKFLOWICON_PATH_CLOCK;
  }

  /***
   * Factory method for the Timeout View associated with this element.
   *
   * @param uid unused
   * @return a new Timeout View.
   */
  public IView createView(Object uid) {
    // The cast relies on getBranch returning the node passed to super, which the constructor only
    // accepts as a TimeoutNode.
    return new WorkflowTimeoutView(getController().getStudioEditor(),
        getController(), (TimeoutNode) getBranch(), this);
  }
}
