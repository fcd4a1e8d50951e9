/*
 * Base for modal dialogs that create workflow elements. It supplies shared grid-layout helpers,
 * lists of target steps and unused trigger keys, a case-insensitive branch id check and a pair of
 * timeout inputs. setOk runs the subclass's verify only when OK is pressed, so a failed check
 * keeps the dialog open. A relative duration or an absolute Gosu expression is entered, checked by
 * verifyTimeoutFields and written to a timeout node by setTimeoutOnBranch. The target-step combo
 * box can drive a branch id text field, keeping the id equal to the chosen target until the user
 * types a different id.
 */
package com.elnovio.configcenter.workflow.dialog;

import com.elnovio.configcenter.init.StudioGosuParserConfigurer;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.view.AbstractOkCancelDialog;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowTextField;
import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowScriptContext;
import com.elnovio.pl.system.workflow.engine.config.WorkflowTimeout;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBScrollPane;

import gw.pl.workflow.typekey.WorkflowTriggerKey;
import gw.plugin.ij.editors.LightweightGosuEditor;
import gw.plugin.ij.util.UIUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class NewAbstractWorkflowDialog extends AbstractOkCancelDialog
{
  /**
   * Target-step choices; subclasses must create it before getTo or addToStepActionListener is
   * used.
   */
  protected JComboBox cbTo;
  /**
   * Last target copied into the branch id field, used to tell whether the user has since typed
   * their own id.
   */
  protected String oldTo;
  private JTextField txTimeDelta;
  private LightweightGosuEditor txTimeAbsolute;
  private WorkflowProcessController controller;

  public NewAbstractWorkflowDialog( WorkflowProcessController controller, String caption )
  {
    super( UIUtil.getFrame( controller.getProject() ), caption, true );
    this.controller = controller;
    setTitle( caption );
  }

  public String getTo()
  {
    return (String)cbTo.getSelectedItem();
  }

  /**
   * Adds the two timeout inputs at row and row + 1 of the panel and returns row + 2, the next free
   * row.
   */
  public int addTimeoutFields( JPanel panel, GridBagConstraints c, int row, WorkflowNode process )
  {
    txTimeDelta = new WorkflowTextField()
    {
      protected boolean characterIsValid( char c, int i )
      {
        // Only digits and the unit letters d, h, m and s can be typed; the format itself is
        // checked later in verifyTimeoutFields.
        return Character.isDigit( c ) || c == 'd' || c == 'h' || c == 'm' || c == 's';
      }
    };

    WorkflowScriptContext context = new WorkflowScriptContext( process );
    // Dots are replaced so ".gsp" stays the only extension. For example, file "Flow.v1" with
    // NewBranchDialog gives
    // "Flow_v1_INJECTED_com_elnovio_configcenter_workflow_dialog_NewBranchDialog_editor.gsp".
    String fragmentName = String.format("%s%s%s%s.gsp", controller.getVirtualFile().getNameWithoutExtension().replace(".", "_"), "_INJECTED_", getClass().getName().replace(".", "_"), "_editor");
    txTimeAbsolute = new LightweightGosuEditor( controller.getProject(),
                                                StudioUtilities.createGosuVirtualFile( controller.getProject(), controller.getModule(), fragmentName, ""),
                                                this );
    // The process's script symbols are attached to the editor's virtual file so the Gosu
    // expression can refer to them.
    txTimeAbsolute.getVirtualFile().putUserData( StudioGosuParserConfigurer.SYMBOL_TABLE, context.getSymbols() );
    // When the editor is disposed, the symbol table is removed from its virtual file.
    Disposer.register( txTimeAbsolute, new Disposable() {
      public void dispose() {
        txTimeAbsolute.getVirtualFile().putUserData( StudioGosuParserConfigurer.SYMBOL_TABLE, null );
      }
    } );
    txTimeAbsolute.setOneLineMode( true );

    addLabelAndComponent( WorkflowBundle.message( "NewAbstractWorkflowDialog.Time_Delta" ), c, txTimeDelta, row, 0, panel );
    addLabelAndComponent( WorkflowBundle.message( "NewAbstractWorkflowDialog.Time_Absolute" ), c, txTimeAbsolute.getComponent(), row + 1, 0, panel );
    return row + 2;
  }

  /**
   * The delta wins when it is non-blank; otherwise the absolute expression is stored, even if
   * blank, so verifyTimeoutFields should pass first.
   */
  public void setTimeoutOnBranch( TimeoutNode branch )
  {
    if( !StringUtils.isBlank( txTimeDelta.getText() ) )
    {
      branch.setAttributeValue( TimeoutNode.TIME_DELTA, txTimeDelta.getText() );
    }
    else
    {
      branch.setAttributeValue( TimeoutNode.TIME_ABSOLUTE, txTimeAbsolute.getDocument().getText() );
    }
  }

  @Override
  protected boolean setOk( boolean bOk )
  {
    // Only OK runs verify; cancel always goes through to the base class.
    if ( bOk && !verify() )
    {
      return false;
    }

    return super.setOk( bOk );
  }

  protected void addButtonPanel( JComponent component )
  {
    component.add( createButtonPanel(), BorderLayout.SOUTH );
  }

  protected abstract boolean verify();

  /**
   * Exactly one of the two timeout fields must be non-blank, and a delta must parse as a time
   * delta; each failure shows a warning and returns false.
   */
  protected boolean verifyTimeoutFields()
  {
    if( !StringUtils.isBlank( txTimeDelta.getText() ) && !StringUtils.isBlank( txTimeAbsolute.getText() ) )
    {
      MessageDisplay.displayWarning(WorkflowBundle.message( "NewAbstractWorkflowDialog.You_can_only_specify_one" ) );
      return false;
    }

    if( StringUtils.isBlank( txTimeDelta.getText() ) && StringUtils.isBlank( txTimeAbsolute.getText() ) )
    {
      MessageDisplay.displayWarning(WorkflowBundle.message( "NewAbstractWorkflowDialog.You_must_specify_one_of_" ) );
      return false;
    }

    if( !StringUtils.isBlank( txTimeDelta.getText() ) )
    {
      try
      {
        WorkflowTimeout.parseTimeDelta( txTimeDelta.getText() );
      }
      catch( NumberFormatException e )
      {
        MessageDisplay.displayWarning(WorkflowBundle.message( "NewAbstractWorkflowDialog._not_in_the_proper_WdXhY", txTimeDelta.getText() ) );
        return false;
      }
    }

    return true;
  }

  public static void addComponent( String tag, GridBagConstraints c, JComponent component, int row, int col, JPanel panel )
  {
    // Fills the row horizontally and takes the remaining columns with weightx 1.0, so the
    // component absorbs extra width; anchor and insets stay as the preceding addLabel left them.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    panel.add( component, c );
  }

  public static void addComponent( GridBagConstraints c, JComponent component, int row, int col, JPanel panel )
  {
    addComponent( null, c, component, row, col, panel );
  }

  public static void addLabelAndComponent( String labelName, GridBagConstraints c, JComponent component, int row, int col, JPanel panel )
  {
    addLabel( labelName, c, row, col, panel );
    addComponent( c, component, row, col + 1, panel );
  }

  public static void addLabel( String labelName, GridBagConstraints c, int row, int col, JPanel panel )
  {
    JLabel label = new JLabel( labelName );
    // The constraints object is shared across rows, so every field is reset here; the insets give
    // 4 pixels below and right of each label.
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;  // reset to default
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 0, 0, 4, 4 );
    panel.add( label, c );
  }

  /**
   * Lists every step id of the process except fromStep, compared by reference; a null fromStep
   * yields all steps.
   */
  protected List<String> getNextStepChoices( WorkflowNode process, StepNode fromStep )
  {
    List<String> possibleNextSteps = new ArrayList<String>();
    for( StepNode step : process.getChildList( WorkflowNode.STEPS ) )
    {
      if ( fromStep != null && step == fromStep )
      {
        // can't go to the same step
        continue;
      }
      possibleNextSteps.add( step.getId() );
    }

    return possibleNextSteps;
  }

  /**
   * Returns the codes of trigger keys not already used by the step's triggers; a null step gets
   * every code, and no defined keys gives an empty list.
   */
  public static List<String> getAvailableTriggerKeys( StepNode step )
  {
    //noinspection unchecked
    List<WorkflowTriggerKey> triggerKeys = WorkflowTriggerKey.TYPE.get().getTypeKeys( false );
    if ( triggerKeys.isEmpty() )
    {
      return Collections.emptyList();
    }
    List<String> triggerKeysList = new ArrayList<String>();
    List<String> triggers = getTriggerKeysForStep( step );
    for ( Object typekey : triggerKeys )
    {
      if ( step != null && !triggers.isEmpty() && triggers.contains( ((WorkflowTriggerKey)typekey).getCode() ) )
      {
        // this is already used as a branch in this step
        continue;
      }

      triggerKeysList.add( ((WorkflowTriggerKey)typekey).getCode() );
    }

    return triggerKeysList;
  }

  /**
   * Wraps the panel in a scroll pane but returns the inner panel; callers reach the scroll pane
   * through its ancestors, as NewBranchDialog does.
   */
  protected JPanel createScrollingPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout( new BorderLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );

    JBScrollPane scroller = new JBScrollPane( panel, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    scroller.getVerticalScrollBar().setBlockIncrement( 5 );
    scroller.getVerticalScrollBar().setAutoscrolls( true );
    scroller.getHorizontalScrollBar().setAutoscrolls( true );
    scroller.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );
    return panel;
  }

  /**
   * Case-insensitive: a branch id equal to exclude counts as absent, and any existing branch with
   * the same id ignoring case counts as present; a step with no branches gives false.
   */
  protected boolean branchIdExistsInStep( StepNode step, String branchId, String exclude )
  {
    for( BranchNode branch : step.getAllBranches() )
    {
      if( branchId.equalsIgnoreCase( exclude ) )
      {
        return false;
      }
      if( branch.getId().equalsIgnoreCase( branchId ) )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Prefills the branch id with the current target so a new branch is named after its target by
   * default.
   */
  protected void addToStepActionListener( WorkflowTextField branchId )
  {
    cbTo.addActionListener( new ToStepActionListener( branchId ) );
    oldTo = getTo();
    branchId.setText( oldTo );
  }

  /**
   * Only activity and manual steps have triggers; a null step or any other step type gives an
   * empty list, otherwise each trigger's id attribute is collected.
   */
  public static List<String> getTriggerKeysForStep( StepNode step )
  {
    if( step == null )
    {
      return new ArrayList<String>();
    }

    List<TriggerNode> triggers = new ArrayList<TriggerNode>();
    if( step instanceof ActivityStepNode )
    {
      triggers = step.getChildList( ActivityStepNode.TRIGGERS );
    }
    else if( step instanceof ManualStepNode )
    {
      triggers = step.getChildList( ManualStepNode.TRIGGERS );
    }

    List<String> triggerKeys = new ArrayList<String>();
    for( TriggerNode trigger : triggers )
    {
      triggerKeys.add( trigger.getAttributeValue( TriggerNode.ID ) );
    }

    return triggerKeys;
  }

  private class ToStepActionListener implements ActionListener
  {
    private WorkflowTextField cBranchId;

    private ToStepActionListener( WorkflowTextField cBranchId )
    {
      this.cBranchId = cBranchId;
    }

    public void actionPerformed( ActionEvent e )
    {
      // Follows the target only while the field still holds the last auto-filled value: with oldTo
      // "Review" and field "Review", picking "Approve" sets both to "Approve", but a typed
      // "Escalate" is left alone.
      if( oldTo.equalsIgnoreCase( cBranchId.getText() ) )
      {
        cBranchId.setText( getTo() );
        oldTo = getTo();
      }
    }
  }
}
