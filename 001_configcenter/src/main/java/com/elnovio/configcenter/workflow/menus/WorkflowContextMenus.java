/*
 * Chooses the context menu for a clicked workflow resource, and defines the base class that every
 * menu action runs through. Each action passes the controller's edit check, commits pending edits,
 * and runs with the controller's module pushed on the type system. Afterwards it marks the
 * workflow dirty, rebuilds the main view, and optionally selects the resource the action returns.
 */
package com.elnovio.configcenter.workflow.menus;

import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.FinishNode;
import com.elnovio.pl.system.workflow.config.StartNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.lang.reflect.TypeSystem;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class WorkflowContextMenus {

  public static JPopupMenu getContextMenu(WorkflowResource workflowResource, Point mousePt, WorkflowProcessController controller) {
    // Start and finish nodes are tested first, so they get no menu even if they would also match a
    // later type. Callers must handle the null result, which also comes back for any unlisted
    // resource type.
    if (workflowResource instanceof StartNode || workflowResource instanceof FinishNode) {
      return null;
    } else if (workflowResource instanceof WorkflowNode) {
      return new WorkflowProcessContextMenu((WorkflowNode) workflowResource, mousePt, controller);
    } else if (workflowResource instanceof StepNode) {
      return new WorkflowStepContextMenu((StepNode) workflowResource, controller);
    } else if (workflowResource instanceof BranchNode) {
      return new WorkflowBranchContextMenu((BranchNode) workflowResource, controller);
    }
    return null;
  }
  /**
   * User performed some action --wrap with commit
   */
  protected static abstract class WorkflowContextMenuAction implements ActionListener {

    /**
     * Package-visible, so subclasses in this package read it directly as `_controller`.
     */
    WorkflowProcessController _controller;

    public WorkflowContextMenuAction(WorkflowProcessController controller) {
      _controller = controller;
    }

    public final void actionPerformed(ActionEvent e) {
      // If the controller refuses editing, the action is dropped before any commit or change.
      if (!_controller.tryToEdit()) {
        return;
      }
      if (_controller.isDirty()) {
        // Pending edits are committed first, so the action works on committed state.
        _controller.commitChanges();
      }

      // The module is pushed before the action and popped in `finally`, so it is removed even when
      // the action throws.
      TypeSystem.pushModule(_controller.getModule());
      try {
        WorkflowResource workflowResourceToShow = runWorkflowAction(e);
        // A context menu action always marks the workflow dirty
        _controller.markDirty(true);
        _controller.rebuildMainView();
        if (workflowResourceToShow != null) {
          _controller.setCurrentWorkflowResource(workflowResourceToShow);
        }
      } finally {
        TypeSystem.popModule(_controller.getModule());
      }
    }

    public WorkflowProcessController getController() {
      return _controller;
    }

    //returns the resource to be shown afterwards or null if to keep current; can return null
    protected abstract WorkflowResource runWorkflowAction(ActionEvent e);
  }
}
