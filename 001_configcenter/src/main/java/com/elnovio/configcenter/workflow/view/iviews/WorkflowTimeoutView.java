/*
 * Adds timeout-specific fields to the branch editor. These are a time delta text field and an
 * absolute-time Gosu expression, both read from and written to attributes of the timeout node. The
 * base branch view calls `addExtraFields` while building its form and handles the shared fields in
 * `commitChanges`.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowTimeoutResourceTree;
import com.elnovio.pl.system.workflow.config.TimeoutNode;

import gw.plugin.ij.editors.LightweightGosuEditor;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class WorkflowTimeoutView extends WorkflowBranchView
{
  private JTextField _timeDelta;
  private LightweightGosuEditor _timeAbsolute;

   public WorkflowTimeoutView( StudioEditor editor, WorkflowProcessController controller, TimeoutNode timeout, WorkflowTimeoutResourceTree resourceTree )
   {
      super( editor, controller, timeout );
      // The resource tree is kept only as a local and is not stored in a field.
      WorkflowTimeoutResourceTree _resourceTree = resourceTree;
   }

   public Icon getIcon( int iTypeFlags )
   {
      return StudioIcons.WORKFLOWICON_PATH_CLOCK;
   }

  protected void addExtraFields( WorkflowFieldsPanel fieldsPanel )
  {
    // The cast relies on this view being constructed with a TimeoutNode as its branch.
    TimeoutNode timeout = (TimeoutNode) _branch;
    _timeDelta = fieldsPanel.addTextField( WorkflowBundle.message( "WorkflowTimeoutView.Time_Delta" ), timeout.getAttributeValue( TimeoutNode.TIME_DELTA ), 3 );
    // The absolute time is a Gosu field that sees the same local symbols as the other scripts in
    // the view.
    _timeAbsolute = fieldsPanel.addGosuField( WorkflowBundle.message( "WorkflowTimeoutView.Time_Absolute" ), timeout.getAttributeValue( TimeoutNode.TIME_ABSOLUTE ), getLocalSymbols(), 3, false, false );
  }

  public void commitChanges()
  {
    // The shared branch fields are committed first, then the timeout attributes.
    super.commitChanges();
    TimeoutNode timeout = (TimeoutNode) getBranch();
    // Each attribute is written only if the field or the stored value is non-empty, so an unset
    // attribute stays absent; clearing a set value stores an empty string.
    if( !StringUtils.isEmpty( _timeDelta.getText() ) || !StringUtils.isEmpty( timeout.getAttributeValue( TimeoutNode.TIME_DELTA ) ) )
	 {
      timeout.setAttributeValue( TimeoutNode.TIME_DELTA, _timeDelta.getText() );
    }
    if( !StringUtils.isEmpty( _timeAbsolute.getText() ) || !StringUtils.isEmpty( timeout.getAttributeValue( TimeoutNode.TIME_ABSOLUTE ) ) )
    {
      timeout.setAttributeValue( TimeoutNode.TIME_ABSOLUTE, _timeAbsolute.getText() );
    }
  }
}
