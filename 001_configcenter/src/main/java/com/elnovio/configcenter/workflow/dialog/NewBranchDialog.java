/*
 * Dialog for adding a trigger, go or timeout branch to a given step. The branch id input depends
 * on the branch type: trigger branches pick from unused trigger keys, and the others type a
 * length-limited id. verify rejects ids already used in the step, and for timeouts it also checks
 * the timeout fields. getBranchId, isArrowVisible, getTo and setTimeoutOnBranch give the caller
 * the values it needs to build the branch.
 */
package com.elnovio.configcenter.workflow.dialog;

import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowTextField;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;

import gw.datatype.DataTypes;
import gw.pl.workflow.entity.Workflow;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class NewBranchDialog extends NewAbstractWorkflowDialog
{
  private JComponent cBranchId;
  private BranchNode.BranchType branchType;
  private StepNode step;
  private JCheckBox checkArrowVisible;

  public NewBranchDialog( WorkflowProcessController controller, BranchNode.BranchType branchType, StepNode step )
  {
    super( controller, WorkflowBundle.message( "Menu.New" ) + " " + branchType );
    this.branchType = branchType;
    this.step = step;
    switch( branchType )
    {
      case TRIGGER:
        // A trigger branch can only use trigger keys that this step does not already have.
        cBranchId = new JComboBox( getAvailableTriggerKeys( step ).toArray() );
        break;
      case GO:
      case TIMEOUT:
        // The id length is capped at the maximum length of the workflow's current branch property.
        cBranchId = new WorkflowTextField( DataTypes.get( Workflow.CURRENTBRANCH_PROP.get() ).asConstrainedDataType().getLength( null, null ).intValue() );
        break;
    }
    // Targets are the other steps of this step's parent process, which is cast to WorkflowNode.
    cbTo = new JComboBox( getNextStepChoices( (WorkflowNode)step.getParent(), step ).toArray() );

    // Only a typed id follows the target step; a trigger id comes from its own list.
    if ( cBranchId instanceof WorkflowTextField )
    {
      addToStepActionListener( (WorkflowTextField)cBranchId );
    }
       
    checkArrowVisible = new JCheckBox( "Arrow Visible", true );

    configUi();
  }
  
  public boolean isArrowVisible()
  {
    return checkArrowVisible.isSelected();
  }

  protected boolean verify()
  {
    // check for duplicate branchIds
    if( branchIdExists() )
    {
      MessageDisplay.displayWarning( WorkflowBundle.message( "NewBranchDialog.Duplicate_branch_id_for_step__", getBranchId() ) );
      return false;
    }

    if( branchType == BranchNode.BranchType.TIMEOUT )
    {
      if( !verifyTimeoutFields() )
      {
        return false;
      }
    }

    return true;
  }

  public String getBranchId()
  {
    if ( cBranchId instanceof JComboBox )
    {
      return (String)((JComboBox)cBranchId).getSelectedItem();
    }

    // A blank typed id falls back to the target step id, matching the default filled in by the
    // target listener.
    String branchId = ((JTextField)cBranchId).getText();
    if ( StringUtils.isBlank( branchId ) )
    {
      branchId = getTo();
    }
    
    return branchId;
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = createScrollingPanel();

    JPanel centerPanel = new JPanel( new GridBagLayout() );

    GridBagConstraints c = new GridBagConstraints();
    int row = 0;
    addLabelAndComponent( WorkflowBundle.message( "NewDialog.BranchID" ), c, cBranchId, row++, 0, centerPanel );
    addLabelAndComponent( WorkflowBundle.message( "NewDialog.From" ), c, new JLabel( step.getId() ), row++, 0, centerPanel );
    addLabelAndComponent( WorkflowBundle.message( "NewDialog.To" ), c, cbTo, row++, 0, centerPanel );
    addLabelAndComponent( "", c, checkArrowVisible, row++, 0, centerPanel );
    // Timeout rows follow the four fixed rows, taking rows 4 and 5.
    if( branchType == BranchNode.BranchType.TIMEOUT )
    {
      addTimeoutFields( centerPanel, c, row, step.getWorkflowProcess() );
    }

    panel.add( centerPanel, BorderLayout.CENTER );
    // The dialog shows the scroll pane that holds the panel.
    return (JComponent) SwingUtilities.getAncestorOfClass( JScrollPane.class, panel );
  }

  protected void setInitialSize()
  {
    // The timeout layout is 50 pixels taller to fit its two extra rows.
    if( branchType == BranchNode.BranchType.TIMEOUT )
    {
      setSize( 250, 240 );
    }
    else
    {
      setSize( 250, 190 );
    }
  }

  private boolean branchIdExists()
  {
    // No id is excluded, so any case-insensitive match among the step's branches, including a
    // fallback target id, counts as a duplicate.
    return branchIdExistsInStep( step, getBranchId(), null );
  }

}
