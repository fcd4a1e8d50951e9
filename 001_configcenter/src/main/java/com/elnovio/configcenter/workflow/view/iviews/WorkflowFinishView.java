/*
 * Edits the workflow process's finish script in one Gosu script editor shown under a bold caption.
 * generateMainPanel loads the process's finish text into the editor, and commitChanges writes the
 * editor text back. generateMainPanel must run first, because it creates the editor.
 * getWorkflowResource returns the process's FINISH child.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowScriptEditor;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowFinishResourceTree;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.StringUtils;

public class WorkflowFinishView extends AbstractWorkflowView {
  
  /**
   * Created in generateMainPanel, so it is null until then.
   */
  private WorkflowScriptEditor _scriptEditor;
  
  public WorkflowFinishView( StudioEditor editor, WorkflowProcessController controller, WorkflowFinishResourceTree resourceTree ) {
    super( editor, controller );
  }  

  public String getDisplayName() {
    return WorkflowBundle.message("WorkflowFinishView._Finish_");
  }
  
  public Icon getIcon( int iTypeFlags ) {
    return StudioIcons.WORKFLOW_FINISH;
  }

  protected JComponent generateMainPanel() {
    String scriptText = getWorkflowProcess().getFinishText();
    String label = WorkflowBundle.message("WorkflowFinishView.Finish_script");
    JPanel combinedPanel = new JPanel( new BorderLayout() );
    JLabel caption = new JLabel( label );
    caption.setFont( getFont().deriveFont( Font.BOLD ) );
    // A 30-pixel left inset indents the caption, and the editor added without a constraint fills
    // the BorderLayout centre.
    caption.setBorder( new EmptyBorder( 0, 30, 0, 0 ) );
    // The editor is given this view's local symbols together with the finish text read above.
    _scriptEditor = WorkflowScriptEditor.createScriptEditor( scriptText, getLocalSymbols(), this, false );
    combinedPanel.add( caption, BorderLayout.NORTH );
    combinedPanel.add( _scriptEditor.getComponent() );
    return combinedPanel;
  }

  public void commitChanges() {
    // The script is written only when the new or the old text is non-blank; an old "" with an
    // editor holding only spaces is skipped, while an old "x" with an empty editor writes "".
    if( !StringUtils.isBlank( _scriptEditor.getText() ) || !StringUtils.isBlank( getWorkflowProcess().getFinishText() ) ) {
      getWorkflowProcess().setFinishText( _scriptEditor.getText() );
    }
  }
  
  public WorkflowResource getWorkflowResource() {
    // The FINISH child of the process, cast to a WorkflowResource, is the resource this view
    // edits.
    return (WorkflowResource) getWorkflowProcess().getChildElement( WorkflowNode.FINISH );
  }
  

}
