/*
 * Shows a step's notification list as a one-column activity table in the properties tool window.
 * The tab title carries the current number of notifications.
 */
package com.elnovio.configcenter.workflow.view.iviews;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.resourcetrees.IResourceTree;
import com.elnovio.pl.system.workflow.config.ActivityBaseNode;
import com.elnovio.pl.system.workflow.config.NotificationNode;
import com.elnovio.pl.system.workflow.config.StepNode;

import java.util.List;

import javax.swing.Icon;

public class WorkflowNotificationsView extends AbstractWorkflowActivitiesView
{
  public WorkflowNotificationsView( StudioEditor studioEditor, WorkflowProcessController controller, StepNode step, IResourceTree resourceTree )
  {
    super( studioEditor, controller, step );
    IResourceTree _resourceTree = resourceTree;
  }

  public String getDisplayName()
  {
    // The count is read from the live child list at call time; for example, two notifications give
    // a title built with "2".
    return WorkflowBundle.message( "WorkflowNotificationsView.Notifications__", Integer.toString( getList().size() ) );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOW_NOTIFICATIONS;
  }

  protected String getMainPanelReadOnlyText()
  {
    return WorkflowBundle.message( "WorkflowNotificationsView._Notifications_are_creat" );
  }

  @Override
  protected ActivityBaseNode newActivity()
  {
    // Each call returns a new NotificationNode, so no node instance is shared between added
    // activities.
    return new NotificationNode();
  }

  public String[] getColumns()
  {
    return new String[] { WorkflowBundle.message( "WorkflowNotificationsView.Notification" ) };
  }

  public List getList()
  {
    // The list is the step's own child list under the notifications key, not a copy.
    return getStep().getChildList( StepNode.NOTIFICATIONS );
  }

  public int getMinRows()
  {
    return 0;
  }
}
