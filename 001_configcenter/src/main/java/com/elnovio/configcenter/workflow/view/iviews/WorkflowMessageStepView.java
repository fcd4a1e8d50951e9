/*
 * Edits a message step: it adds a destination-id number field and an event-name text field to the
 * fields inherited from the step view, and writes both back as attribute strings when changes are
 * committed. It also supplies the asserts, notifications and localization views that the main view
 * opens as supporting tabs.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.panels.WorkflowNumberField;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowMessageStepResourceTree;
import com.elnovio.pl.system.workflow.config.MessageStepNode;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class WorkflowMessageStepView extends WorkflowStepMainView
{
  private WorkflowNumberField _destID;
  private JTextField _eventName;

  public WorkflowMessageStepView( StudioEditor studioEditor, WorkflowProcessController controller, MessageStepNode step, WorkflowMessageStepResourceTree resourceTree )
  {
    super( studioEditor, controller, step, resourceTree );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOWICON_MESSAGE;
  }

  protected void addAdditionalFields( WorkflowFieldsPanel panel )
  {
    super.addAdditionalFields(panel);
    MessageStepNode step = (MessageStepNode) getStep();
    String rawDestID = step.getAttributeValue( MessageStepNode.DEST_ID );
    // Only an all-digit, non-blank value is parsed; for example "42" becomes 42, while "-3" or
    // "abc" leave the field empty.
    Integer destID = null;
    if(!StringUtils.isBlank(rawDestID) && StringUtils.isNumeric(rawDestID))
      destID = Integer.parseInt(rawDestID);
    _destID = panel.addIntField( WorkflowBundle.message( "WorkflowMessageStepView.Destination_ID" ), destID, true, 1 );
    _eventName = panel.addTextField( WorkflowBundle.message( "WorkflowMessageStepView.Event_Name" ), step.getAttributeValue( MessageStepNode.EVENT_NAME ), 1 );
  }

  public void commitChanges() 
  {
    // Inherited step fields are committed first, and then both attributes are overwritten with the
    // raw field text.
    super.commitChanges();
    MessageStepNode step = (MessageStepNode) getStep();
    step.setAttributeValue( MessageStepNode.DEST_ID, _destID.getText() );
    step.setAttributeValue( MessageStepNode.EVENT_NAME, _eventName.getText() );
  }

  public AbstractWorkflowView[] getAdditionalViews()
  {
    // This array order becomes the tab order in the properties tool window after the main step
    // view.
    return new AbstractWorkflowView[] { createAssertsView(), createNotificationsView(), createStepLocalizationView() };
  }
}
