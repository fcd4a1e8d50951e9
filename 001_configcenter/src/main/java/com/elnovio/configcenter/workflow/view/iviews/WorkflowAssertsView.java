/*
 * Edits the assert entries of one workflow step as a table with a condition column and a message
 * column. The view builds a fields panel that holds an italic note and a list panel, and it
 * registers itself as that panel's model. The panel then calls back into getList, newListElement,
 * removeListElement, buildFields and the per-row commitChanges, all of which work on the step's
 * ASSERTS child list. Rows are added and removed on the step node at once, while cell text is
 * written back only through commitChanges. generateMainPanel must run before commitChanges or
 * getListPanel, because it is what creates the list panel.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.configcenter.workflow.view.resourcetrees.IResourceTree;
import com.elnovio.pl.system.workflow.config.AssertNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;

import java.awt.Font;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class WorkflowAssertsView extends WorkflowStepView implements WorkflowListPanelModel {

  /**
   * Assigned only in generateMainPanel, so it is null until the main panel exists.
   */
  private WorkflowListPanel _asserts;

  public WorkflowAssertsView(
        StudioEditor editor, WorkflowProcessController controller, StepNode step, IResourceTree resourceTree ) {
    super( editor, controller, step );
    IResourceTree _resourceTree = resourceTree;
  }  

  public String getDisplayName() {
    // The count is read from the live ASSERTS child list on every call, so the title follows adds
    // and removes; three asserts fill the message with "3".
    return WorkflowBundle.message("WorkflowAssertsView.Asserts__", Integer.toString(getList().size()));
  }
  
  public Icon getIcon( int iTypeFlags ) {
    return StudioIcons.WORKFLOW_ASSERTS;
  }

  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );
    
    JLabel label = fields.addReadOnlyTextField( null, WorkflowBundle.message("WorkflowAssertsView._Asserts_execute_immediately_B"), 1);
    label.setFont( label.getFont().deriveFont( Font.ITALIC ) );
    // Passing this view as the model is what connects the panel's row operations to the step's
    // assert children.
    _asserts = fields.addListPanel( null, this, 1 );

    return fields.wrapInScrollPane();
    
  }

  public void commitChanges() {
    // Row values reach the step only through the list panel's commit; this method adds no writes
    // of its own.
    _asserts.commitChanges();
    
  }

  public WorkflowListPanel getListPanel() {
    return _asserts;
  }
  
  /* (non-Javadoc)
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#getMinRows()
   */
  public int getMinRows() {
    // A minimum of zero rows lets a step have no asserts at all.
    return 0;
  }

  public boolean columnHeaderVisible() {
    return true;
  }
  
  public String[] getColumns() {
    // Column order must match the array built in buildFields and the indexes read in
    // commitChanges: index 0 is the condition and index 1 is the message.
    return new String[] {
        WorkflowBundle.message("WorkflowAssertsView.Condition"),
        WorkflowBundle.message("WorkflowAssertsView.Error_message_to_log_if_assert")
    };
  }
  
  public List getList() {
    // Row indexes used by removeListElement refer to positions in this same list.
    return getStep().getChildList( StepNode.ASSERTS );
  }
  
  public Object newListElement() {
    // The step node creates the assert, and the returned node becomes the element of the new row.
    AssertNode wfAssert = getStep().addNewAssert();
    return wfAssert;
  }
  
  public void removeListElement( int index ) {
    // The index is resolved against the same ASSERTS list that getList returns, so an index
    // outside the list throws from List.get.
    AssertNode removeNode = (AssertNode) getStep().getChildList( StepNode.ASSERTS ).get( index );
    getStep().removeChildElement( removeNode );
  }

  /**
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#buildFields(java.lang.Object, com.elnovio.configcenter.workflow.view.panels.WorkflowListPanel)
   */
  public JComponent[] buildFields( Object listElement, WorkflowListPanel listPanel ) {
    AssertNode wfAssert = (AssertNode) listElement;
    // The condition is a Gosu editor built with this view's local symbols, and the message is a
    // plain text field.
    return new JComponent[] {
        listPanel.buildGosuAttribute( wfAssert.getCondition(),getLocalSymbols(),true ),
        listPanel.buildTextField( wfAssert.getMessage() )
    };
  }

  /**
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#commitChanges(javax.swing.JComponent[], java.lang.Object)
   */
  public void commitChanges( JComponent[] fields, Object listElement ) {
    AssertNode wfAssert = (AssertNode) listElement;
    // fields[0] must act as a DataProvider that supplies an Editor, and that editor's document
    // text is always written as the condition.
    wfAssert.setCondition( ((Editor)PlatformDataKeys.EDITOR.getData((DataProvider) fields[0])).getDocument().getText() );
    // The message is written only when the new or the old value is non-empty; an old null with an
    // empty field is skipped, while an old "x" with an empty field writes "".
    if( !StringUtils.isEmpty( ((JTextField)fields[1]).getText() )
      || !StringUtils.isEmpty( wfAssert.getMessage() ) ) {
      wfAssert.setMessage( ((JTextField)fields[1]).getText() );
    }
    
  }
  
  
}
