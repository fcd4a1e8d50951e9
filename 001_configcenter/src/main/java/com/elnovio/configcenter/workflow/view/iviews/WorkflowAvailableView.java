/*
 * Edits the availability checks of a workflow trigger as a single-column list of Gosu conditions.
 * The view treats its branch as a TriggerNode and acts as the model for a list panel that it
 * creates in its own generateMainPanel. That panel drives getList, newListElement,
 * removeListElement, buildFields and the per-row commitChanges. Each row matches one entry in the
 * trigger's availability-check list, and each row's condition is stored in that node's TEST
 * attribute.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowTriggerResourceTree;
import com.elnovio.pl.system.workflow.config.AvailableNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;

import gw.xml.parser2.PLXMLNode;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class WorkflowAvailableView extends WorkflowBranchView implements WorkflowListPanelModel {

  /**
   * Assigned in generateMainPanel, and commitChanges and getListPanel depend on it being set
   * first.
   */
  private WorkflowListPanel _availableList;


  /**
   * Create a view for the availability checks of the given trigger
   *
   */
  public WorkflowAvailableView( StudioEditor editor, WorkflowProcessController controller, TriggerNode trigger, WorkflowTriggerResourceTree resourceTree ) {
    super( editor, controller, trigger );
    WorkflowTriggerResourceTree _resourceTree = resourceTree;
  }


  public String getDisplayName() {
    // The size is read from the trigger's availability checks on every call, so the title shows
    // the current count.
    return WorkflowBundle.message("WorkflowAvailableView.Available__", Integer.toString( getList().size() ));
  }

  public Icon getIcon( int iTypeFlags ) {
    return StudioIcons.WORKFLOW_AVAILABLE;
  }

  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );
    // This view is the list model, so row edits are routed back into the trigger.
    _availableList = fields.addListPanel( null, this, 1 );

    return fields.wrapInScrollPane();
  }


  public void commitChanges() {
    _availableList.commitChanges();
  }

  public TriggerNode getTrigger() {
    // The constructor passes a TriggerNode as the branch, which is what makes this cast hold.
    return (TriggerNode) getBranch();
  }

  public boolean columnHeaderVisible() {
    return false;
  }

  public String[] getColumns() {
    return new String[] {
        WorkflowBundle.message("WorkflowAvailableView.Condition"),
    };
  }

  public List getList() {
    // Row indexes in removeListElement are resolved against this same list.
    return getTrigger().getAvailabilityChecks();
  }

  public Object newListElement() {
    // A new node is created here and attached to the trigger with addChild before it is returned
    // as the new row's element.
    AvailableNode available = new AvailableNode();
    getTrigger().addChild( available );
    return available;
  }

  public void removeListElement( int index ) {
    // The element at the row index is removed from the trigger's children, and an index outside
    // the list throws from List.get.
    getTrigger().removeChildElement( (PLXMLNode) getTrigger().getAvailabilityChecks().get( index) );
  }

  /**
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#buildFields(java.lang.Object, com.elnovio.configcenter.workflow.view.panels.WorkflowListPanel)
   */
  public JComponent[] buildFields( Object listElement, WorkflowListPanel listPanel ) {
    AvailableNode available = (AvailableNode) listElement;
    // There is one component per column, and index 0 is the component read back in commitChanges.
    return new JComponent[] {
        listPanel.buildGosuAttribute( available.getAttributeValue(AvailableNode.TEST),getLocalSymbols(),true ),
    };
  }

  /**
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#commitChanges(javax.swing.JComponent[], java.lang.Object)
   */
  public void commitChanges( JComponent[] fields, Object listElement ) {
    AvailableNode available = (AvailableNode) listElement;
    // The condition text comes from the Editor that fields[0] supplies when looked up as a
    // DataProvider.
    String test = ((Editor)PlatformDataKeys.EDITOR.getData((DataProvider) fields[0])).getDocument().getText();
    // An empty condition is never written, so clearing the editor keeps the earlier TEST value; an
    // old "a > 1" with an empty editor stays "a > 1".
    if( !StringUtils.isEmpty( test ) ) {
      available.setAttributeValue(AvailableNode.TEST, test);
    }

  }

  /* (non-Javadoc)
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#getListPanel()
   */
  public WorkflowListPanel getListPanel() {
    return _availableList;
  }


  /* (non-Javadoc)
   * @see com.elnovio.configcenter.workflow.view.panels.WorkflowListPanelModel#getMinRows()
   */
  public int getMinRows() {
    // A minimum of zero rows lets a trigger have no availability checks.
    return 0;
  }

}
