/*
 * Builds the right-click menu for one branch of a workflow step and keeps each menu action in a
 * map keyed by its localized label, so `selectionAction` can run an entry by label as well as by a
 * click. The branch's from-step decides which entries appear. A trigger branch with spare trigger
 * keys gets a combo-box "change ID" entry. Other branches get a free-text rename. Delete, Move Up
 * and Move Down appear only when the step allows them. Every entry is a
 * `WorkflowContextMenuAction`, so it runs inside that class's edit check, commit, dirty-marking
 * and view-rebuild sequence.
 */
package com.elnovio.configcenter.workflow.menus;

import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.dialog.NewAbstractWorkflowDialog;
import com.elnovio.configcenter.workflow.dialog.RenameDialog;
import com.elnovio.configcenter.workflow.menus.WorkflowContextMenus.WorkflowContextMenuAction;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.datatype.DataTypes;
import gw.pl.workflow.entity.Workflow;
import gw.pl.workflow.typekey.WorkflowTriggerKey;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Context menu for Branches. Operates only in contexts where the current selected resource is a Branch
 */
public class WorkflowBranchContextMenu extends JPopupMenu {

  private BranchNode _branch;
  /**
   * Keyed by the localized menu label, so lookups in `hasAction` and `selectionAction` must use
   * the same `WorkflowBundle` text that was added.
   */
  private HashMap<String, WorkflowContextMenuAction> actions = new HashMap<String, WorkflowContextMenuAction>();

  public WorkflowBranchContextMenu(BranchNode branch, final WorkflowProcessController controller) {
    super(branch.getResourceId());
    _branch = branch;
    // A trigger branch whose from-step offers no available trigger keys takes neither this branch
    // nor the `else`, so its menu has no ID-changing entry at all.
    if (_branch instanceof TriggerNode) {
      List<String> triggerKeyList = NewAbstractWorkflowDialog.getAvailableTriggerKeys(_branch.getFromStep());
      if (!triggerKeyList.isEmpty()) {

        // Putting the current ID at index 0 makes it the combo's initial selection, so pressing OK
        // without choosing keeps the ID unchanged.
        triggerKeyList.add(0, _branch.getId());
        // The combo is created once per menu, so its selection carries over if the same action
        // runs again on this menu instance.
        final JComboBox cbTriggerFields = new JComboBox(triggerKeyList.toArray());

        addAction(WorkflowBundle.message("WorkflowBranchContextMenu.Change_Trigger_ID"), new WorkflowContextMenuAction(controller){
        protected WorkflowResource runWorkflowAction(ActionEvent e) {
          RenameDialog dlg = new RenameDialog(getController(), WorkflowBundle.message("WorkflowBranchContextMenu.ID"), _branch.getId()){
            // No check is needed here, because the ID comes only from the combo's fixed list
            // rather than from typed text.
            protected boolean verify() {
              return true;
            }

            // Shows the combo box in place of the dialog's text field, which is why the new ID is
            // read from the combo below and not from `getRenamedValue()`.
            protected void addValueField(final JPanel centerPanel, final GridBagConstraints c) {
              addPromptAndText(cbTriggerFields, c,
                             WorkflowBundle.message("WorkflowBranchContextMenu.Select_new_trigger_ID"), centerPanel);
            }
          };

          dlg.setVisible(true);

          if (dlg.isOk()){
            _branch.setId((String) cbTriggerFields.getSelectedItem());
          }

          return _branch;
        }
      });
    }
    } else {

    addAction(WorkflowBundle.message("WorkflowBranchContextMenu.Rename"), new WorkflowContextMenuAction(controller) {
      @Override
      protected WorkflowResource runWorkflowAction(ActionEvent e) {
        // The maximum ID length comes from the constrained length of the data type behind
        // `Workflow.CURRENTBRANCH_PROP`.
        RenameDialog dlg = new RenameDialog(getController(), WorkflowBundle.message("WorkflowBranchContextMenu.ID"), _branch.getId(), DataTypes.get(Workflow.CURRENTBRANCH_PROP.get())
          .asConstrainedDataType().getLength(null, null).intValue()) {
          @Override
          protected boolean verify() {
            String renamedValue = getRenamedValue();
            if (!checkEmptyValue()) {
              return false;
            }
            // This check only warns and does not reject; the rejection happens in the loop below.
            if (branchIdExistsInStep(_branch.getFromStep(), renamedValue, _branch.getId())) {
              MessageDisplay.displayWarning(WorkflowBundle.message("WorkflowBranchContextMenu.The__step_id_", renamedValue));
            }
            for (BranchNode branch : _branch.getFromStep().getAllBranches()) {
              // The comparison ignores case and skips the branch's own current ID. With sibling
              // branches "Approve" and "Reject", renaming "Approve" to "reject" is refused, while
              // renaming it to "APPROVE" is accepted.
              if (branch.getId().equalsIgnoreCase(renamedValue) && !branch.getId().equalsIgnoreCase(_branch.getId())) {
                MessageDisplay.displayWarning(WorkflowBundle.message("WorkflowBranchContextMenu.The__step_id_", renamedValue));
                return false;
              } else if (_branch instanceof TriggerNode) {
                if (WorkflowTriggerKey.getTypeKey(getRenamedValue()) == null) {
                  MessageDisplay.displayWarning(WorkflowBundle.message("WorkflowBranchContextMenu.IDs_of_Workflow_Triggers"));
                  return false;
                }
              }
            }
            return true;
          }
        };
        dlg.setVisible(true);
        if (dlg.isOk()) {
          // The new ID is applied only after OK, so cancelling leaves the branch untouched even
          // though the wrapper still marks the workflow dirty.
          _branch.setId(dlg.getRenamedValue());
        }
        return _branch;
      }
    });
    }

    // Delete branch action... only if there is another branch left at the from step
    if (_branch.getFromStep().getAllBranches().size() > 1) {
      // The entry is only offered when the step has more than one branch, so deleting through this
      // menu leaves the step at least one branch.
      addAction(WorkflowBundle.message("WorkflowBranchContextMenu.Delete"), new WorkflowContextMenuAction(controller){
        @Override
        protected WorkflowResource runWorkflowAction(ActionEvent e) {
          StepNode fromStep = _branch.getFromStep();
          fromStep.removeBranch(_branch);
          // The current detail view must not commit when it is disposed.
          controller.getMainView().getCurrentDetailView().setCommitOnDispose(false);
          // Deactivates the main UI after the branch has been detached from its step.
          controller.getMainView().activateUI(false);
          List remainingBranches = fromStep.getAllBranches();
          // Selects the first remaining branch next, or falls back to the step itself if its
          // branch list is empty.
          return remainingBranches.size() > 0 ? (WorkflowResource) remainingBranches.get(0) : fromStep;
        }
      });
    }

    // Move Up and Move Down are added only when the from-step reports the move as possible, so an
    // entry never appears for a move the step would not make.
    if (_branch.getFromStep().canMoveBranchUp(_branch)) {
      addAction(WorkflowBundle.message("WorkflowBranchContextMenu.Move_Up"), new WorkflowContextMenuAction(controller) {
        @Override
        protected WorkflowResource runWorkflowAction(ActionEvent e) {
          _branch.getFromStep().moveBranchUp(_branch);
          return _branch;
        }
      });
    }
    if (_branch.getFromStep().canMoveBranchDown(_branch)) {
      addAction(WorkflowBundle.message("WorkflowBranchContextMenu.Move_Down"), new WorkflowContextMenuAction(controller) {
        @Override
        protected WorkflowResource runWorkflowAction(ActionEvent e) {
          _branch.getFromStep().moveBranchDown(_branch);
          return _branch;
        }
      });
    }
  }
  public boolean hasAction(String action) {
    return actions.get(action) != null;
  }

  /**
   * Runs the action with a null event through the same wrapper a click uses. An unknown label does
   * nothing.
   */
  public void selectionAction(String action) {
    WorkflowContextMenuAction actionListener = actions.get(action);
    if (actionListener != null) {
      actionListener.actionPerformed(null);
    }
  }

  private void addAction(String action, WorkflowContextMenuAction actionListener) {
    actions.put(action, actionListener);
    // If two actions share a label, the map keeps only the later one, but both menu items stay in
    // the menu.
    add(action).addActionListener(actionListener);
  }


}
