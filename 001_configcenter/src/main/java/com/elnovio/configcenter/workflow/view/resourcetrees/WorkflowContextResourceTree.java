/*
 * Tree node for the process context: it has a localized label and a context icon, no children, and
 * opens the symbols view.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.WorkflowBundle;
import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowSymbolsView;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import javax.swing.Icon;

public class WorkflowContextResourceTree extends AbstractWorkflowResourceTree
{
  /**
   * Package-private, so only classes in this package create it.
   */
  WorkflowContextResourceTree( WorkflowProcessController controller )
  {
    this.controller = controller;
  }

  public WorkflowResource getWorkflowResource()
  {
    // Read from the controller's process on each call, so it follows whichever process the
    // controller currently holds instead of a copy taken when the node was made.
    return controller.getWorkflowProcess().getContext();
  }

  public String getDisplayName()
  {
    return WorkflowBundle.message( "WorkflowContextResourceTree._Context_" );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOW_CONTEXT;
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    return new AbstractWorkflowResourceTree[0];
  }

  public boolean canCreateView()
  {
    return true;
  }

  public IView createView( Object uid )
  {
    // The node passes itself to the view, linking the view back to this tree entry.
    return new WorkflowSymbolsView( controller.getStudioEditor(), controller, this );
  }

  private WorkflowProcessController controller;
}
