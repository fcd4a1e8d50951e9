/*
 * Edits the events of one workflow step as a two-column table of entity name and event name. The
 * view shows two italic notes above a list panel that uses this view as its model. That panel
 * calls getList, newListElement, removeListElement, buildFields and the per-row commitChanges,
 * which all map onto the step's EVENTS child list. The symbols for the entity column come from a
 * script context built for the step's workflow process rather than from this view's local symbols.
 * generateMainPanel must run before commitChanges or getListPanel, because it sets the list panel.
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
import com.elnovio.pl.system.workflow.config.EventNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowScriptContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;

import java.awt.Font;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WorkflowEventsView extends WorkflowStepView implements WorkflowListPanelModel {

  /**
   * Null until generateMainPanel runs.
   */
  private WorkflowListPanel events;

  public WorkflowEventsView( StudioEditor editor, WorkflowProcessController controller, StepNode step, IResourceTree resourceTree ) {
    super( editor, controller, step );
    IResourceTree _resourceTree = resourceTree;
  }  

  public String getDisplayName() {
    // The count is taken from the EVENTS child list on each call, so the title follows adds and
    // removes.
    return WorkflowBundle.message("WorkflowEventsView.Events__", Integer.toString(getList().size()));
  }
  
  public Icon getIcon( int iTypeFlags ) {
    return StudioIcons.WORKFLOW_EVENTS;
  }

  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );
    
    JLabel label = fields.addReadOnlyTextField( null, WorkflowBundle.message("WorkflowEventsView._Events_execute_immediately_AFT"), 1 );
    JLabel label2 = fields.addReadOnlyTextField( null, WorkflowBundle.message("WorkflowEventsView._Entity_name_must_be_one_of_the"), 1 );
    label.setFont( label.getFont().deriveFont( Font.ITALIC ) );
    label2.setFont( label.getFont().deriveFont( Font.ITALIC ) );
    
    // Registering this view as the list model routes the panel's row operations to the step's
    // events.
    events = fields.addListPanel( null, this, 1 );

    return fields.wrapInScrollPane();
    
  }

  public void commitChanges() {
    // Per-row values are written through the list panel, and nothing is committed directly here.
    events.commitChanges();
    
  }

  public boolean columnHeaderVisible() {
    return true;
  }
  
  public String[] getColumns() {
    // Index 0 is the entity name and index 1 is the event name, which matches the array order in
    // buildFields and the indexes read in commitChanges.
    return new String[] {
        WorkflowBundle.message("WorkflowEventsView.Entity_Name"),
        WorkflowBundle.message("WorkflowEventsView.Event_Name")
        };
  }
  
  public List getList() {
    // Row N of the panel is element N of this list, and removeListElement relies on that.
    return getStep().getChildList( StepNode.EVENTS );
  }
  
  public Object newListElement() {
    // The step node creates the event, and the returned node becomes the element of the new row.
    EventNode wfEvent = getStep().addNewEvent();
    return wfEvent;
  }
  
  public void removeListElement( int index ) {
    // Looks up the row index in the same EVENTS list, so an index outside the list throws from
    // List.get.
    EventNode removeEvent = (EventNode) getStep().getChildList( StepNode.EVENTS ).get( index );
    getStep().removeChildElement( removeEvent );
  }

  /**
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#buildFields(java.lang.Object, com.elnovio.configcenter.workflow.view.panels.WorkflowListPanel)
   */
  public JComponent[] buildFields( Object listElement, WorkflowListPanel listPanel ) {
    EventNode wfEvent = (EventNode) listElement;
    // The entity field gets its symbols from a script context built on the step's process, not
    // from getLocalSymbols, and the event name uses the workflow text field builder.
    return new JComponent[] {
        listPanel.buildGosuAttribute( wfEvent.getEntity(), WorkflowScriptContext.createtSymbolSetWithContext( getStep().getWorkflowProcess() ).getSymbolTable(),true  ),
        listPanel.buildWorkflowTextField( wfEvent.getName() )
    };
  }

  /**
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#commitChanges(javax.swing.JComponent[], java.lang.Object)
   */
  public void commitChanges( JComponent[] fields, Object listElement ) {
    EventNode wfEvent = (EventNode) listElement;
    // fields[0] must supply an Editor through the DataProvider lookup, and its document text
    // becomes the entity.
    wfEvent.setEntity( ((Editor)PlatformDataKeys.EDITOR.getData((DataProvider) fields[0])).getDocument().getText()  );
    // Both values are written on every commit, so an empty event-name field stores an empty
    // string.
    wfEvent.setName( ((JTextField)fields[1]).getText() );
    
  }

  /* (non-Javadoc)
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#getListPanel()
   */
  public WorkflowListPanel getListPanel() {
    return events;
  }

  
  /* (non-Javadoc)
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#getMinRows()
   */
  public int getMinRows() {
    // A minimum of zero rows lets a step have no events.
    return 0;
  }
  

  
  
}
