/*
 * Builds the menu for the workflow canvas, with one "New <step type>" entry per mapped step type
 * plus a Print entry. Each new-step entry opens a `NewStepDialog`. The static helper then turns
 * the dialog's answers into a step node, adds it to the workflow, and optionally attaches a first
 * branch chosen from the dialog's branch-type label. The new step is placed at the clicked point
 * when one is known.
 */
package com.elnovio.configcenter.workflow.menus;

import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.dialog.NewStepDialog;
import com.elnovio.configcenter.workflow.menus.WorkflowContextMenus.WorkflowContextMenuAction;
import com.elnovio.pl.system.workflow.config.ActivityNode;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.AutoStepNode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.MessageStepNode;
import com.elnovio.pl.system.workflow.config.OutcomeNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.PLXMLNode;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;

/**
 * Context menu for workflows. Operates only in the context of the workflow itself.
 */
public class WorkflowProcessContextMenu extends JPopupMenu {

  private WorkflowProcessController _controller;
  /**
   * Maps each step type offered for creation to its label key. Because it is a `HashMap`, the menu
   * order follows hash iteration, not the enum declaration order.
   */
  private static Map<StepNode.StepType, String> STEP_TYPES = new HashMap<StepNode.StepType, String>();
  static {
    STEP_TYPES.put(StepNode.StepType.MANUAL, "WorkflowProcessContextMenu.ManualStep");
    STEP_TYPES.put(StepNode.StepType.ACTIVITY, "WorkflowProcessContextMenu.ActivityStep");
    STEP_TYPES.put(StepNode.StepType.AUTO, "WorkflowProcessContextMenu.AutoStep");
    STEP_TYPES.put(StepNode.StepType.MESSAGE, "WorkflowProcessContextMenu.MessageStep");
    STEP_TYPES.put(StepNode.StepType.OUTCOME, "WorkflowProcessContextMenu.Outcome");
  }

  public WorkflowProcessContextMenu(WorkflowNode workflowProcess, final Point mousePt, WorkflowProcessController controller) {
    super(workflowProcess.getResourceId());
    _controller = controller;

    for (StepNode.StepType i : STEP_TYPES.keySet()) {
      add(WorkflowBundle.message("Menu.New") + " " + WorkflowBundle.message(STEP_TYPES.get(i))).addActionListener(
          new WorkflowNewStepMenuAction(i, controller, mousePt));
    }

    // Print is a plain listener, not a `WorkflowContextMenuAction`, so it skips the edit check,
    // commit and dirty marking.
    add(WorkflowBundle.message("WorkflowProcessContextMenu.Print")).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        WorkflowProcessContextMenu.this._controller.printCanvas();
      }
    });
  }

  public void selectAction(StepNode.StepType type) {
    // A null mouse point leaves the new step at whatever position `addStep` gives it.
    WorkflowProcessContextMenu.WorkflowNewStepMenuAction action
        = new WorkflowProcessContextMenu.WorkflowNewStepMenuAction(type, _controller, null);

    action.actionPerformed(null);
  }

  // Adds a new step of the given type, placed at the mouse position if one is known
  public static class WorkflowNewStepMenuAction extends WorkflowContextMenuAction {
    StepNode.StepType stepType;
    private Point _mousePt;

    public WorkflowNewStepMenuAction(StepNode.StepType type, WorkflowProcessController controller, Point mousePt) {
      super(controller);
      stepType = type;
      _mousePt = mousePt;
    }

    @Override
    protected WorkflowResource runWorkflowAction(ActionEvent e) {
      // This push of the main view's module is nested inside the wrapper's push of the
      // controller's module, and is popped in `finally`.
      TypeSystem.pushModule(_controller.getMainView().getModule());
      try {
        NewStepDialog dlg = new NewStepDialog(stepType, _controller);
        dlg.setVisible(true);
        if (!dlg.isOk()) {
          // On cancel the workflow itself is returned for selection, although the wrapper still
          // marks the workflow dirty.
          return _controller.getWorkflowProcess();
        }

        StepNode step = addStep(dlg, _controller.getWorkflowProcess(), null);
        if (_mousePt != null) {
          // Mouse pixels are converted into the canvas's shape coordinates before being stored on
          // the step's box.
          step.getBoxUI().setX(_controller.getCanvas().pixelToShapeCoordX(_mousePt.x, true));
          step.getBoxUI().setY(_controller.getCanvas().pixelToShapeCoordY(_mousePt.y, true));
        }
        return step;
      } finally {
        TypeSystem.popModule(_controller.getMainView().getModule());
      }
    }
  }

  static StepNode addStep(final NewStepDialog dlg, WorkflowNode _workflowProcess, PLXMLNode beforeThisNode) {
    StepNode step;
    // Message steps copy the destination ID and event name from the dialog. Activity steps get a
    // child activity node with the dialog's name and pattern. Any type without a case here throws
    // `IllegalArgumentException`.
    switch (dlg.getStepType()) {
      case MANUAL:
        step = new ManualStepNode();
        break;
      case AUTO:
        step = new AutoStepNode();
        break;
      case MESSAGE:
        step = new MessageStepNode();
        step.setAttributeValue(MessageStepNode.DEST_ID, dlg.getDestId());
        step.setAttributeValue(MessageStepNode.EVENT_NAME, dlg.getEventName());
        break;
      case ACTIVITY :
        step = new ActivityStepNode();
        ActivityNode activity = new ActivityNode();
        activity.setAttributeValue(ActivityNode.NAME, dlg.getActivityName());
        activity.setAttributeValue(ActivityNode.PATTERN, dlg.getActivityPattern());
        step.addChild(activity);
        break;
      case OUTCOME:
        step = new OutcomeNode();
        break;
      default:
        throw new IllegalArgumentException("Bad step type" + dlg.getStepType());
    }

    // The node returned by the workflow is what receives the ID and branch below; a null
    // `beforeThisNode` comes from the new-step menu action.
    step = _workflowProcess.addStep(step, beforeThisNode);

    step.setId(dlg.getStepId());
    if (dlg.hasBranch()) {
      addBranch(step, dlg);
    }

    return step;
  }
  
  /**
   * Matches the dialog's branch type against the localized Timeout, Trigger and Go labels,
   * ignoring case. A type matching none of them adds no branch.
   */
  private static void addBranch(final PLXMLNode step, final NewStepDialog dlg){
    BranchNode branch = null;
    if(WorkflowBundle.message("NewAbstractWorkflowDialog.Timeout").equalsIgnoreCase(dlg.getBranchType()))
    {
      branch = new TimeoutNode();
      // The dialog copies its timeout settings onto the new node before the node is linked to the
      // step.
      dlg.setTimeoutOnBranch((TimeoutNode) branch);
    }
    else if(WorkflowBundle.message("NewAbstractWorkflowDialog.Trigger").equalsIgnoreCase(dlg.getBranchType()))
    {
      branch = new TriggerNode();
    }
    else if(WorkflowBundle.message("NewAbstractWorkflowDialog.Go").equalsIgnoreCase(dlg.getBranchType()))
    {
      branch = new GoNode();
    }
    if (branch != null){
      // The target step and ID are set before the branch is attached as a child of the step.
      branch.setNextStep(dlg.getTo());
      branch.setId(dlg.getBranchId());
      step.addChild(branch);
    }        
  }
  
}
