/*
 * Edits the start node of a workflow. The first-step combo box sits above a captioned script
 * editor that fills the remaining space. commitChanges reads both widgets back into the start
 * node: it stores the chosen step's id and copies the script text under a rule that avoids turning
 * an absent script into an empty one.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowScriptEditor;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowStartResourceTree;
import com.elnovio.pl.system.workflow.config.StartNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.StringUtils;

public class WorkflowStartView extends AbstractWorkflowView
{
  private JComboBox _firstStep;
  private WorkflowScriptEditor _scriptEditor;

  public WorkflowStartView( StudioEditor studioEditor, WorkflowProcessController controller, WorkflowStartResourceTree resourceTree )
  {
    super( studioEditor, controller );
    WorkflowStartResourceTree _resourceTree = resourceTree;
  }

  public String getDisplayName()
  {
    return WorkflowBundle.message( "WorkflowStartView._Start_" );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOW_START;
  }

  protected JComponent generateMainPanel()
  {
    StartNode start = getWorkflowProcess().getStart();
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );

    _firstStep = fields.addStepIdComboBox( WorkflowBundle.message( "WorkflowStartView.First_Step" ), start.getFirstStep(), true, 1 );
    String scriptText = start.getText();
    String label = WorkflowBundle.message( "WorkflowStartView.Start_script");         
    // The script editor gets the view's local symbols so the start script can refer to the same
    // names as the other Gosu fields.
    _scriptEditor = WorkflowScriptEditor.createScriptEditor( scriptText, getLocalSymbols(), this, false);
    JPanel combinedPanel = new JPanel(new BorderLayout());
    
    JLabel caption = new JLabel(label);
    // The caption uses a bold form of the view's own font and a 30-pixel left inset.
    caption.setFont(this.getFont().deriveFont(Font.BOLD));
    caption.setBorder(new EmptyBorder(0,30,0,0));

    JPanel combinedEditorLabel = new JPanel(new BorderLayout());
    combinedEditorLabel.add(caption, BorderLayout.NORTH );
    combinedEditorLabel.add(_scriptEditor.getComponent(), BorderLayout.CENTER);
    
    
    combinedPanel.add( fields, BorderLayout.NORTH);
    // Added without a constraint, so BorderLayout places the captioned editor in the centre, where
    // it takes the space left below the fields.
    combinedPanel.add(combinedEditorLabel);
    return combinedPanel;
  }

  public void commitChanges() 
  {
    StartNode start = getWorkflowProcess().getStart();

    // The first step is changed only when an item is selected; the selected item must be a
    // StepNode, and its id is stored.
    if( _firstStep != null && _firstStep.getSelectedItem() != null )
    {
      start.setFirstStep( ((StepNode)_firstStep.getSelectedItem()).getId() );
    }
    // The script is written when either side is non-empty. An empty editor with no stored script
    // leaves the text as it was instead of setting "", while clearing an existing script does
    // write the empty text.
    if( !StringUtils.isEmpty(_scriptEditor.getText()) || !StringUtils.isEmpty( start.getText() ) )
    {
      start.setText( _scriptEditor.getText() );
    }
  }

  public WorkflowResource getWorkflowResource()
  {
    // Returns the start node, not the process, so the main view's id-based lookup finds the start
    // entry in the tree.
    return getWorkflowProcess().getStart();
  }
}
