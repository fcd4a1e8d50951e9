/*
 * Builds a Swing dialog for creating or editing a workflow step, where the StepType decides which
 * input components exist. The constructor creates only the fields that type needs and leaves the
 * others null. createCenterPanel then lays out only the non-null ones, and
 * hideShowComponentsBasedOnBranchType keeps the trigger, branch-ID and timeout parts in step with
 * the selected branch type. verify checks the entries and warns on the first problem it finds.
 * Callers then read the results through the getters, which expect the matching components to
 * exist.
 */
package com.elnovio.configcenter.workflow.dialog;

import com.elnovio.configcenter.util.DesktopProperties;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowNumberField;
import com.elnovio.configcenter.workflow.view.panels.WorkflowTextField;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;

import gw.datatype.DataTypes;
import gw.pl.activity.entity.Activity;
import gw.pl.messaging.entity.Message;
import gw.pl.util.StaticInt;
import gw.pl.workflow.entity.Workflow;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class NewStepDialog extends NewAbstractWorkflowDialog {

  /**
   * Workflow tree taken from the controller. It is used for the duplicate-ID check, the list of
   * target steps and the timeout fields.
   */
  private WorkflowNode process;

  private JTextField txStepId;

  private WorkflowTextField txBranchId;
  /**
   * Null means the step has no branch section; hasBranch, verify and the layout code all test this
   * instead of the step type.
   */
  private JComboBox cbBranchType = null;

  private JTextField txActivityName = null;
  private JTextField txActivityPattern = null;

  /**
   * Created only for MESSAGE steps; for other types these fields stay null, which is why the
   * layout, verify and height code check for null.
   */
  private WorkflowNumberField destID = null;
  private WorkflowTextField eventName = null;

  /**
   * Exists only when Trigger is among the offered branch types. While it is visible, getBranchId
   * returns its selection instead of the typed ID.
   */
  private JComboBox cbTriggerIds = null;

  /**
   * Assigned only when createBranchPanel runs, so it stays null for steps without a branch.
   */
  private JPanel timeoutPanel;

  public String getDestId() {
    return (destID.getText());
  }

  public String getEventName() {
    return (eventName.getText());
  }

  StepNode.StepType stepType = null;

  //used when editing a step
  public NewStepDialog(StepNode.StepType stepType, WorkflowProcessController controller, String stepId) {
    this(stepType, controller);
    setTitle(WorkflowBundle.message("ChangeStepDialog.Change_Step_Dialog"));
    txStepId.setText(stepId);
    txStepId.setEditable(false);
  }

  public NewStepDialog(StepNode.StepType stepType, WorkflowProcessController controller) {
    super(controller, WorkflowBundle.message("NewStepDialog.New_Step_Dialog"));
    process = controller.getWorkflowProcess();
    // Fetched before the switch so that a MANUAL step offers Trigger only when at least one
    // trigger key exists.
    List<String> triggerKeyList = getAvailableTriggerKeys(null);
    this.stepType = stepType;
    // The field's maximum length comes from the length of the Workflow current-step property, so
    // any ID entered fits where the step ID is stored.
    txStepId = new WorkflowTextField(DataTypes.get(Workflow.CURRENTSTEP_PROP.get()).asConstrainedDataType().getLength(null, null).intValue());
    List<String> branchTypes = new ArrayList<>();
    // OUTCOME adds no branch types, so an outcome never gets a branch section.
    switch (stepType) {
    case MANUAL:
      setTitle(WorkflowBundle.message("NewStepDialog.New_Manual_Step"));
      branchTypes.add(WorkflowBundle.message("NewAbstractWorkflowDialog.Timeout"));
      if (!triggerKeyList.isEmpty()) {
        branchTypes.add(WorkflowBundle.message("NewAbstractWorkflowDialog.Trigger"));
      }
      break;
    case AUTO:
      branchTypes.add(WorkflowBundle.message("NewAbstractWorkflowDialog.Go"));
      setTitle(WorkflowBundle.message("NewStepDialog.New_Auto_Step"));
      break;
    case MESSAGE:
      branchTypes.add(WorkflowBundle.message("NewAbstractWorkflowDialog.Go"));
      setTitle(WorkflowBundle.message("NewStepDialog.New_Message_Step"));
      destID = new WorkflowNumberField(null, StaticInt.get(0), true, 1);
      eventName = new WorkflowTextField(DataTypes.get(Message.EVENTNAME_PROP.get()).asConstrainedDataType().getLength(null, null).intValue());
      eventName.setAllowSpaces(true);
      break;
    case ACTIVITY:
      setTitle(WorkflowBundle.message("NewStepDialog.New_Activity_Step"));
      branchTypes.add(WorkflowBundle.message("NewAbstractWorkflowDialog.Go"));
      txActivityName = new WorkflowTextField(DataTypes.get(Activity.LOGICALNAME_PROP.get()).asConstrainedDataType().getLength(null, null).intValue());
      txActivityPattern = new WorkflowTextField();
      break;
    case OUTCOME:
      setTitle(WorkflowBundle.message("NewStepDialog.New_Outcome"));
      break;
    }
    // Branch controls are built only when the subclass hook allows them and the type offered at
    // least one branch type. For example, OUTCOME leaves the list empty and gets none.
    if (createBranchOptions() && !branchTypes.isEmpty()) {
      cbBranchType = new JComboBox(branchTypes.toArray());
      cbBranchType.setSelectedIndex(0);
      txBranchId = new WorkflowTextField();
      // Only a MANUAL step with trigger keys reaches this point, so the trigger combo exists only
      // in that case.
      if(branchTypes.contains(WorkflowBundle.message("NewAbstractWorkflowDialog.Trigger"))) {
        cbTriggerIds = new JComboBox(triggerKeyList.toArray());
      }

      // A change of branch type re-syncs visibility with resizing on, so the dialog grows or
      // shrinks by the 75 px set aside for the timeout panel.
      cbBranchType.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          hideShowComponentsBasedOnBranchType(true);
          repaint();
        }
      });

      cbTo = new JComboBox(getNextStepChoices(process, null).toArray());
      addToStepActionListener(txBranchId);
    }
    // Visibility is synced after the UI is configured because hideShowComponentsBasedOnBranchType
    // dereferences timeoutPanel, which createBranchPanel assigns during layout. No resize is done
    // here, since the initial height already comes from getMaxHeight.
    configUi();
    hideShowComponentsBasedOnBranchType(false);
  }

  /**
   * Hook that subclasses can override to return false, which drops the whole branch section.
   */
  protected boolean createBranchOptions() {
    return true;
  }

  public JPanel getTimeoutPanel() {
    return timeoutPanel;
  }

  /**
   * Rows are handed out in order only for the components that exist. The custom panel advances the
   * row before use, because the branch panel takes its row without advancing it.
   */
  protected JComponent createCenterPanel() {
    JPanel panel = createScrollingPanel();

    JPanel centerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    panel.add(centerPanel, BorderLayout.CENTER);
    int row = 0;
    addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Step_ID"), c, txStepId, row++, 0, centerPanel);

    if (destID != null) {
      addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Dest_ID"), c, destID, row++, 0, centerPanel);
    }
    if (eventName != null) {
      addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Event_Name"), c, eventName, row++, 0, centerPanel);
    }

    if (txActivityName != null) {
      addComponent(c, createActivityPanel(), row++, 0, centerPanel);
    }
    if (hasBranch()) {
      addComponent(c, createBranchPanel(), row, 0, centerPanel);
    }

    JPanel customPanel = createCustomPanel();
    if (customPanel != null) {
      row++;
      addComponent(c, customPanel, row, 0, centerPanel);
    }
    // The dialog shows the scroll pane that holds the panel.
    return (JComponent) SwingUtilities.getAncestorOfClass(JScrollPane.class, panel);
  }

  /**
   * Hook for subclasses to add an extra panel below the others; null adds nothing.
   */
  protected JPanel createCustomPanel() {
    return null;
  }

  protected void setInitialSize() {
    int width = getMaxWidth();
    setSize(width, getMaxHeight());
  }

  /**
   * The width follows the target-step combo plus 70 px of room for its label, held between 250 and
   * 300. For example, a combo 210 px wide gives 280, one 260 px wide is capped at 300, and one 150
   * px wide keeps 250.
   */
  protected int getMaxWidth() {
    int width = 250;
    int maxWidth = 300;
    if (cbTo != null && (cbTo.getPreferredSize().getWidth() + 70) > 250) {
      width = (int) cbTo.getPreferredSize().getWidth() + 70;
      if (width > maxWidth) {
        width = maxWidth;
      }
    }
    return width;
  }

  /**
   * Checks run in a fixed order; the first failure shows its warning and stops. Timeout fields are
   * checked only when Timeout is the selected branch type.
   */
  protected boolean verify() {
    if (StringUtils.isBlank(getStepId())) {
      MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.Please_enter_a_step_id"));
      return false;
    }
    if (hasBranch() && StringUtils.isBlank(getTo())) {
      MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.Please_enter_a_To_step"));
      return false;
    }
    if (idAlreadyExists()) {
      MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.The_step_id_already_exists__please_u"));
      return false;
    }
    if (txActivityPattern != null && StringUtils.isBlank(txActivityPattern.getText())) {
      MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.Please_enter_an_activity_pattern_"));
      return false;
    }
    if (destID != null) {
      String rawDestID = destID.getText();
      // Blank is tested separately because commons-lang StringUtils.isNumeric accepts an empty
      // string. isNumeric also rejects signs and decimal points, so "-1" and "1.5" fail.
      if (StringUtils.isBlank(rawDestID) || !StringUtils.isNumeric(rawDestID)) {
        MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.Please_enter_a_numeric_message_desti"));
        return false;
      }
    }
    if (eventName != null) {
      if (StringUtils.isBlank(eventName.getText())) {
        MessageDisplay.displayWarning(WorkflowBundle.message("NewStepDialog.Please_enter_an_event_name_"));
        return false;
      }
    }
    if (hasBranch()) {
      if (WorkflowBundle.message("NewAbstractWorkflowDialog.Timeout").equalsIgnoreCase((String) cbBranchType.getSelectedItem())) {
        if (!verifyTimeoutFields()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * The comparison ignores case, so "Review" clashes with an existing "REVIEW".
   */
  protected boolean idAlreadyExists() {
    for (StepNode step : process.<StepNode>getChildList(WorkflowNode.STEPS)) {
      if (step.getId().equalsIgnoreCase(getStepId())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only valid when hasBranch is true, because txBranchId is null otherwise. A blank typed ID
   * falls back to the target step, so a blank ID with To set to "Approve" returns "Approve".
   */
  public String getBranchId() {
    if (cbTriggerIds != null && cbTriggerIds.isVisible()) {
      return (String) cbTriggerIds.getSelectedItem();
    }
    String branchId = txBranchId.getText();
    if (StringUtils.isBlank(branchId)) {
      branchId = getTo();
    }
    return branchId;
  }

  public String getStepId() {
    return txStepId.getText();
  }

  public StepNode.StepType getStepType() {
    return stepType;
  }

  /**
   * Requires a branch section; cbBranchType is null otherwise.
   */
  public String getBranchType() {
    return (String) cbBranchType.getSelectedItem();
  }

  /**
   * Only valid for ACTIVITY steps; the activity fields are null for the other types.
   */
  public String getActivityPattern() {
    return txActivityPattern.getText();
  }

  public String getActivityName() {
    return txActivityName.getText();
  }

  public boolean hasBranch() {
    return cbBranchType != null;
  }

  /**
   * With several branch types, the panel shows a Type chooser on row 0 under a "Default Branch"
   * title. With only one, that type's name goes into the title and the ID row moves up to row 0.
   * The ID text field and the trigger combo share one grid cell, and only one of them is visible
   * at a time.
   */
  private JPanel createBranchPanel() {
    JPanel branchPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    int row = 0;

    if (cbBranchType.getItemCount() > 1) {
      addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Type"), c, cbBranchType, 0, 0, branchPanel);
      row = 1;
      branchPanel.setBorder(BorderFactory.createTitledBorder(
          BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
          WorkflowBundle.message("NewStepDialog.Default_Branch")));
    } else {
      branchPanel.setBorder(
          BorderFactory.createTitledBorder(
              BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
              WorkflowBundle.message("NewStepDialog._Branch", String.valueOf(cbBranchType.getSelectedObjects()[0]))));
    }


    addLabel(WorkflowBundle.message("NewStepDialog.ID"), c, row, 0, branchPanel);
    addComponent(WorkflowBundle.message("NewStepDialog.ID"), c, txBranchId, row, 1, branchPanel);
    if (cbTriggerIds != null) {
      addComponent(WorkflowBundle.message("NewStepDialog.Trigger_ID"), c, cbTriggerIds, row, 1, branchPanel);
    }


    row++;
    addLabelAndComponent(WorkflowBundle.message("NewStepDialog.To"), c, cbTo, row++, 0, branchPanel);
    // This is where timeoutPanel is assigned, and visibility syncing depends on it.
    timeoutPanel = createTimeoutPanel();
    addComponent(c, timeoutPanel, row, 0, branchPanel);

    return branchPanel;
  }

  private JPanel createActivityPanel() {
    JPanel activityPanel = new JPanel(new GridBagLayout());
    activityPanel.setBorder(
        BorderFactory.createTitledBorder(
            BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
            WorkflowBundle.message("NewStepDialog.Activity")));

    GridBagConstraints c = new GridBagConstraints();

    addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Name"), c, txActivityName, 0, 0, activityPanel);
    addLabelAndComponent(WorkflowBundle.message("NewStepDialog.Pattern"), c, txActivityPattern, 1, 0, activityPanel);
    return activityPanel;
  }

  private JPanel createTimeoutPanel() {
    JPanel timeoutPanel = new JPanel(new GridBagLayout());
    timeoutPanel.setBorder(
        BorderFactory.createTitledBorder(
            BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
            WorkflowBundle.message("NewStepDialog.Timeout")));

    GridBagConstraints c = new GridBagConstraints();

    addTimeoutFields(timeoutPanel, c, 0, process);
    return timeoutPanel;
  }

  /**
   * Height is built from the parts shown. A MANUAL step offering Timeout and Trigger, with Timeout
   * selected, gives 150 + 50 + 50 + 75 = 325.
   */
  protected int getMaxHeight() {
    // Counted from the components that exist and the branch type selected now, so it matches the
    // visibility that hideShowComponentsBasedOnBranchType sets right after configUi.
    int height = 150;
    if (cbBranchType != null) {
      height += 50;
      if (cbBranchType.getItemCount() > 1) {
        height += 50;
      }
      if (hasTimeout()) {
        height += 75;
      }
    }
    if (txActivityName != null) {
      height += 75;
    }
    if (eventName != null) {
      height += 50;
    }
    return height;
  }

  /**
   * Returns early without a branch, because cbBranchType, txBranchId and timeoutPanel do not exist
   * then. The Trigger branch can only be selected when cbTriggerIds was created.
   */
  private void hideShowComponentsBasedOnBranchType(boolean resize) {
    if (!hasBranch()) return;

    String currentBranchType = (String) cbBranchType.getSelectedItem();

    if (currentBranchType.equalsIgnoreCase(WorkflowBundle.message("NewAbstractWorkflowDialog.Trigger"))) {
      txBranchId.setVisible(false);
      cbTriggerIds.setVisible(true);
    } else {
      // Without a trigger combo, the ID text field is never hidden, so nothing needs toggling.
      if (cbTriggerIds != null) {
        txBranchId.setVisible(true);
        cbTriggerIds.setVisible(false);
      }
    }
    if (currentBranchType.equalsIgnoreCase(WorkflowBundle.message("NewAbstractWorkflowDialog.Timeout"))) {
      // The panel's visibility is toggled only when it actually changes, so the 75 px resize is
      // applied once per switch and the height does not drift when the same type is chosen again.
      if (!timeoutPanel.isVisible()) {
        timeoutPanel.setVisible(true);
        if (resize) {
          setSize(getWidth(), getHeight() + 75);
        }
      }
    } else {
      if (timeoutPanel.isVisible()) {
        timeoutPanel.setVisible(false);
        if (resize) {
          setSize(getWidth(), getHeight() - 75);
        }
      }
    }
  }

  /**
   * Short-circuits on hasBranch so that cbBranchType is never read while it is null.
   */
  private boolean hasTimeout() {
    return hasBranch() && ((String) cbBranchType.getSelectedItem()).equalsIgnoreCase(WorkflowBundle.message("NewAbstractWorkflowDialog.Timeout"));
  }
}
