/*
 * Builds the right-click popup menu for one step of a workflow diagram, offering new-branch, move,
 * rename, delete and change-type entries according to what the step and its process allow. Each
 * entry is a WorkflowContextMenuAction tied to the controller, and its runWorkflowAction edits the
 * step's workflow process and returns a resource: the step, a new branch, a replacement step, or
 * null after deletion. Entries are also recorded in two maps, keyed by branch type or by menu
 * label. This lets selectAction and hasAction run or probe an entry without a click, passing a
 * null event.
 */
package com.elnovio.configcenter.workflow.menus;

import com.elnovio.configcenter.util.DesktopProperties;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.dialog.NewAbstractWorkflowDialog;
import com.elnovio.configcenter.workflow.dialog.NewBranchDialog;
import com.elnovio.configcenter.workflow.dialog.NewStepDialog;
import com.elnovio.configcenter.workflow.dialog.RenameDialog;
import com.elnovio.configcenter.workflow.menus.WorkflowContextMenus.WorkflowContextMenuAction;
import com.elnovio.pl.system.workflow.config.ActivityNode;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.BranchNode.BranchType;
import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.StepNode.StepType;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.datatype.DataTypes;
import gw.lang.reflect.TypeSystem;
import gw.pl.workflow.entity.Workflow;
import gw.xml.parser2.PLXMLNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.commons.lang.StringUtils;

public class WorkflowStepContextMenu extends JPopupMenu {
  private StepNode _step;
  /**
   * Filled by the WorkflowNewBranchMenuAction constructor itself rather than by addAction. A
   * second action for the same branch type would replace the first.
   */
  private HashMap<BranchType, WorkflowContextMenuAction> newBranchActions =
      new HashMap<BranchType, WorkflowContextMenuAction>();
  /**
   * Keyed by the localized menu label, so selectAction(String) and hasAction(String) must be given
   * the same WorkflowBundle message text that addAction received.
   */
  private HashMap<String, WorkflowContextMenuAction> otherActions =
      new HashMap<String, WorkflowContextMenuAction>();

  /**
   * The order of calls fixes the menu order. New-branch items come first, then Move Up/Move Down
   * when the process allows them, then Rename, then Delete (never for the start step), then the
   * change-type submenu, which outcome steps do not get.
   */
  public WorkflowStepContextMenu(StepNode step, final WorkflowProcessController controller) {
    super(step.getResourceId());
    _step = step;
    addNewBranchMenu(controller);
    if (_step.getWorkflowProcess().canMoveUp(_step)) {
      addAction(WorkflowBundle.message("WorkflowStepContextMenu.Move_Up"), new WorkflowContextMenuAction(controller) {
        protected WorkflowResource runWorkflowAction(ActionEvent e) {
          _step.getWorkflowProcess().moveStepUp(_step);
          return _step;
        }
      });
    }
    if (_step.getWorkflowProcess().canMoveDown(_step)) {
      addAction(WorkflowBundle.message("WorkflowStepContextMenu.Move_Down"), new WorkflowContextMenuAction(controller) {
        protected WorkflowResource runWorkflowAction(ActionEvent e) {
          _step.getWorkflowProcess().moveStepDown(_step);
          return _step;
        }
      });
    }
    addAction(WorkflowBundle.message("WorkflowStepContextMenu.Rename"), new RenameStepAction(controller));
    if (!_step.isStartStep()) {
      addAction(WorkflowBundle.message("WorkflowStepContextMenu.Delete"), new DeleteStepAction(controller));
    }
    if (_step.getType() != StepType.OUTCOME) {
      addChangeStepTypeMenu(controller);
    }
  }

  private void addNewBranchMenu(final WorkflowProcessController controller) {
    // Each constructor call registers itself in newBranchActions and adds its own menu item, so
    // the created objects need not be kept here.
    if (supportsBranch(BranchType.GO)) {
      new WorkflowNewBranchMenuAction(controller, new GoNode());
    }
    if (supportsBranch(BranchType.TRIGGER)) {
      // A trigger branch is offered only when at least one trigger key is still available for this
      // step.
      if (!NewAbstractWorkflowDialog.getAvailableTriggerKeys(_step).isEmpty()) {
        new WorkflowNewBranchMenuAction(controller, new TriggerNode());
      }
    }
    if (supportsBranch(BranchType.TIMEOUT)) {
      new WorkflowNewBranchMenuAction(controller, new TimeoutNode());
    }
  }

  private void addAction(String actionType, WorkflowContextMenuAction action) {
    otherActions.put(actionType, action);
    add(actionType).addActionListener(action);
  }

  /**
   * Runs the action directly with a null event. A type with no registered action is silently
   * ignored.
   */
  public void selectAction(BranchType type) {
    WorkflowContextMenuAction action = newBranchActions.get(type);
    if (action != null) {
      action.actionPerformed(null);
    }
  }

  public void selectAction(String type) {
    WorkflowContextMenuAction action = otherActions.get(type);
    if (action != null) {
      action.actionPerformed(null);
    }
  }

  public boolean hasAction(String type) {
    return otherActions.get(type) != null;
  }

  public boolean hasAction(BranchType type) {
    return newBranchActions.get(type) != null;
  }

  private boolean supportsBranch(BranchType branchType) {
    return _step.supportsBranchType(branchType);
  }

  public class WorkflowNewBranchMenuAction extends WorkflowContextMenuAction {

    /**
     * Created once when the menu is built and reused by this action, so a given menu adds at most
     * this one node per branch type.
     */
    private BranchNode branch;

    public WorkflowNewBranchMenuAction(WorkflowProcessController controller, BranchNode branch) {
      super(controller);
      this.branch = branch;
      newBranchActions.put(branch.getType(), this);
      WorkflowStepContextMenu.this.add(WorkflowBundle.message("Menu.New") + " " + branch.getType()).addActionListener(this);
    }

    @Override
    protected WorkflowResource runWorkflowAction(ActionEvent e) {
      // The controller's module stays pushed for the whole dialog, and the finally block pops it
      // on every exit path, including cancel and exceptions.
      TypeSystem.pushModule(_controller.getModule());
      try {
        NewBranchDialog dlg = new NewBranchDialog(_controller, branch.getType(), _step);
        dlg.setVisible(true);
        if (!dlg.isOk()) {
          return _step;
        }
        // The id is set before the branch is attached to the step, then its target and arrow
        // visibility follow. Timeout settings are copied only when the node is a TimeoutNode.
        branch.setId(dlg.getBranchId());
        _step.addBranch(branch);
        branch.setNextStep(dlg.getTo());
        branch.getArrowUI().setVisible(dlg.isArrowVisible());
        if (branch instanceof TimeoutNode) {
          dlg.setTimeoutOnBranch((TimeoutNode)branch);
        }
        return branch;
      } finally {
        TypeSystem.popModule(_controller.getModule());
      }
    }
  }

  private class DeleteStepAction extends WorkflowContextMenuAction {
    private DeleteStepAction(WorkflowProcessController controller) {
      super(controller);
    }

    protected WorkflowResource runWorkflowAction(ActionEvent e) {
      // Without incoming branches there is no prompt and deleteBranches stays false.
      boolean deleteBranches = false;
      if (_step.hasIncomingBranches()) {
        int iRet = MessageDisplay.displayConfirmation(WorkflowBundle.message("WorkflowStepContextMenu.This_step_has_incoming_bra"), JOptionPane.YES_NO_CANCEL_OPTION);
        if (iRet == JOptionPane.CANCEL_OPTION) {
          return _step;
        }
        // YES removes the step together with its incoming branches. NO removes only the step, and
        // CANCEL has already returned with nothing changed.
        deleteBranches = iRet == JOptionPane.YES_OPTION;
      }
      _step.getWorkflowProcess().removeStep(_step, deleteBranches);
      // Returns null because the step no longer exists in the process.
      return null;
    }
  }

  private class RenameStepAction extends WorkflowContextMenuAction {
    private RenameStepAction(WorkflowProcessController controller) {
      super(controller);
    }

    protected WorkflowResource runWorkflowAction(ActionEvent e) {
      // The maximum id length comes from the constrained data type of the workflow's current-step
      // property.
      RenameDialog dlg = new RenameDialog(getController(), WorkflowBundle.message("WorkflowStepContextMenu.ID"), _step.getId(), DataTypes.get(Workflow.CURRENTSTEP_PROP.get()).asConstrainedDataType().getLength(null, null).intValue()) {
            @Override
            protected boolean verify() {
              if (!checkEmptyValue()) {
                return false;
              }
              String renamedValue = getRenamedValue();
              // Uniqueness is case-insensitive, and the step's own current id is exempt. For
              // example, renaming "Review" to "REVIEW" passes, but renaming it to "approve" fails
              // when a step "Approve" exists.
              for (StepNode step : _step.getWorkflowProcess().getAllSteps()) {
                if (step.getId().equalsIgnoreCase(renamedValue) && !step.getId().equalsIgnoreCase(_step.getId())) {
                  MessageDisplay.displayWarning(WorkflowBundle.message("WorkflowStepContextMenu.The__step_id_", renamedValue));
                  return false;
                }
              }
              return true;
            }
          };
      dlg.setVisible(true);
      if (dlg.isOk()) {
        // Tabs are closed only when the dialog is confirmed, and always before the process
        // performs the rename.
        _controller.getMainView().removeAllTabs();
        _step.getWorkflowProcess().renameStep(_step, dlg.getRenamedValue());
      }
      return _step;
    }
  }

  /**
   * The submenu offers each of AUTO, MANUAL, MESSAGE and ACTIVITY except the step's current type.
   * OUTCOME is never a target.
   */
  private void addChangeStepTypeMenu(final WorkflowProcessController controller) {
    JMenu menu = new JMenu(WorkflowBundle.message("WorkflowStepContextMenu.ChangeStepType"));
    add(menu);
    if (_step.getType() != StepType.AUTO) {
      menu.add(WorkflowBundle.message("WorkflowStepContextMenu.StepTypeAuto")).addActionListener(new ChangeStepTypeAction(controller, StepType.AUTO));
    }    
    if (_step.getType() != StepType.MANUAL) {
      menu.add(WorkflowBundle.message("WorkflowStepContextMenu.StepTypeManual")).addActionListener(new ChangeStepTypeAction(controller, StepType.MANUAL));
    }    
    if (_step.getType() != StepType.MESSAGE) {
      menu.add(WorkflowBundle.message("WorkflowStepContextMenu.StepTypeMessage")).addActionListener(new ChangeStepTypeAction(controller, StepType.MESSAGE));
    }    
    if (_step.getType() != StepType.ACTIVITY) {
      menu.add(WorkflowBundle.message("WorkflowStepContextMenu.StepTypeActivity")).addActionListener(new ChangeStepTypeAction(controller, StepType.ACTIVITY));
    }
  }

  private class ChangeStepTypeAction extends WorkflowContextMenuAction {

    private StepType stepType;

    public ChangeStepTypeAction(WorkflowProcessController controller, StepType stepType) {
      super(controller);
      this.stepType = stepType;
    }

    /** Whether the replacement step must be given an outgoing branch in the dialog. */
    private boolean newStepNeedsBranch() {
      // Compares the current type with the target stepType. MANUAL to AUTO gives true through the
      // final branch. AUTO to MESSAGE gives false. ACTIVITY to MANUAL gives true only when the
      // activity has neither triggers nor timeouts.
      if ((_step.getType() == StepType.AUTO || _step.getType() == StepType.MESSAGE) && stepType == StepType.MANUAL) {
        return true;
      } else if (_step.getType() == StepType.ACTIVITY && stepType == StepType.MANUAL) {
        return _step.getChildList(ActivityStepNode.TRIGGERS).isEmpty() && _step.getChildList(ActivityStepNode.TIMEOUTS).isEmpty();
      } else {
        return _step.getType() == StepType.MANUAL;
      }
    }

    @Override
    protected WorkflowResource runWorkflowAction(ActionEvent e) {
      // Collects the branches the target type cannot hold. Their ids are listed in the dialog, and
      // their arrows are dropped later.
      final ArrayList<BranchNode> branchesToRemove = new ArrayList<BranchNode>();
      final ArrayList<String> branchNames = new ArrayList<String>();
      for (BranchNode branch : _step.getAllBranches()) {
        if (!StepNode.stepTypeSupportsBranchType(stepType, branch.getType())) {
          branchesToRemove.add(branch);
          branchNames.add(branch.getId());
        }
      }
      final String newBranchDefaultNextStep;
      // The first discarded branch's next step becomes the default target of the new branch, so
      // the flow's destination carries over.
      if (newStepNeedsBranch() && !branchesToRemove.isEmpty()) {
        newBranchDefaultNextStep = branchesToRemove.get(0).getNextStep();
      } else {
        newBranchDefaultNextStep = null;
      }
      // The replacement step is created with the current step's id.
      NewStepDialog dlg = new NewStepDialog(stepType, _controller, _step.getId()) {
        protected boolean createBranchOptions() {
          return newStepNeedsBranch();
        }

        @Override
        protected boolean idAlreadyExists() {
          // Always false, because the replacement deliberately reuses an id that is still taken by
          // the step being replaced.
          return false;
        }

        @Override
        protected JPanel createCustomPanel() {
          if (!branchNames.isEmpty()) {
            // Discarded branch ids are shown comma-joined, for example "b1,b2".
            String items = StringUtils.join(branchNames.iterator(), ",");
            JPanel statusPanel = new JPanel(new GridBagLayout());
            String title = WorkflowBundle.message("ChangeStepDialog.BranchesDiscarded");
            statusPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()), title));

            JLabel branchesDiscardText = new JLabel("<html><body>" + items + "</body></html>");
            GridBagConstraints c = new GridBagConstraints();
            NewAbstractWorkflowDialog.addComponent(title, c, branchesDiscardText, 0, 0, statusPanel);
            return statusPanel;
          }
          return null;
        }

        @Override
        protected int getMaxHeight() {
          if (!branchNames.isEmpty()) {
            // Makes room for the discarded-branches panel.
            return super.getMaxHeight() + 50;
          }
          return super.getMaxHeight();
        }

        protected void configUi() {
          super.configUi();
          if (newBranchDefaultNextStep != null) {
            // cbTo is filled by super.configUi(), so the preselection has to happen after that
            // call.
            cbTo.setSelectedItem(newBranchDefaultNextStep);
          }
        }
      };
      // The dialog is skipped only when it would have nothing to show. For example, MESSAGE to
      // AUTO with every branch supported goes straight to addStep, using the dialog's default
      // values.
      if (!branchNames.isEmpty() || newStepNeedsBranch() || stepType == StepType.MESSAGE || stepType == StepType.ACTIVITY) {
        dlg.setVisible(true);
        if (!dlg.isOk()) {
          return _step;
        }
      }
      StepNode step = WorkflowProcessContextMenu.addStep(dlg, _controller.getWorkflowProcess(), _step);
      // Layout id and description carry over so the new step keeps its place and text in the
      // diagram.
      step.setAttributeValue(StepNode.LAYOUTID, _step.getAttributeValue(StepNode.LAYOUTID));
      step.setAttributeValue(StepNode.DESC, _step.getAttributeValue(StepNode.DESC));
      // Branches the new type supports are re-attached, and other non-activity children are
      // copied. ActivityNode children are dropped.
      for (PLXMLNode child : _step.getChildren()) {
        if (child instanceof BranchNode) {
          if (!branchesToRemove.contains(child)) {
            step.addBranch((BranchNode)child);
          }
        } else if (!(child instanceof ActivityNode)) {
          step.addChild(child);
        }
      }
      // Discarded branches leave no arrows behind in the layout.
      for (BranchNode branchToRemove : branchesToRemove) {
        _step.getWorkflowProcess().getLayoutNode().removeArrow(branchToRemove.getArrowUI());
      }

      // The old step is removed only after its children have been transferred. The new step is
      // returned in its place.
      _controller.getWorkflowProcess().removeChildElement(_step);
      return step;
    }
  }
}
