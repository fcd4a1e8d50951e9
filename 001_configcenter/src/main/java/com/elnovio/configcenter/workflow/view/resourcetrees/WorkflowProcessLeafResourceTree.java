/*
 * Leaf node for a whole workflow process. Its content id is the process resource id. Deleting is
 * offered only when every source file exists inside this node's module. Read-only is decided per
 * module by the resource controller. Refresh looks the process up again by resource id and module,
 * so the held node can be replaced.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.elnovio.commons.config.IConfigFileAccess;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowMainView;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;

import gw.internal.ext.org.apache.commons.collections.CollectionUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class WorkflowProcessLeafResourceTree extends AbstractWorkflowResourceTree
{
  public WorkflowProcessLeafResourceTree( WorkflowNode process )
  {
    _process = process;
  }

  @Override
  public String getDisplayName()
  {
    // show the one-dot leader characters of the resource id as plain dots
    return getContentId( _process ).replace( '\u2024', '.' );
  }

  @Override
  public String getContentId()
  {
    return getContentId( _process );
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioIcons.WORKFLOW;
  }

  @Override
  public boolean canDelete()
  {
    // getFiles here always gives one entry, the process source file.
    List<File> files = getFiles();
    if( !CollectionUtils.isEmpty( files ) )
    {
      boolean canDelete = true;
      for( File file : files )
      {
        // Both tests must pass for each file; the loop stops at the first failure. Example: a file
        // that is in the module but missing on disk yields false.
        canDelete &= IConfigFileAccess.util.isFileInModule( file, getModule() ) && file.exists();
        if( !canDelete )
        {
          break;
        }
      }

      return canDelete;
    }
    // An empty or null file list means nothing to delete, so false.
    return false;
  }

  @Override
  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    return new AbstractWorkflowResourceTree[0];
  }

  @Override
  public boolean canCreateView()
  {
    return true;
  }

  @Override
  public IView createView( Object uid )
  {
    return new WorkflowMainView( null, _process, this );
  }

  @Override
  public WorkflowResource getWorkflowResource()
  {
    return _process;
  }

  /**
   * Static so the id can be worked out from a process without a tree node; both instance id
   * methods call it.
   */
  public static String getContentId( WorkflowNode process )
  {
    return process.getResourceId();
  }

  @Override
  public List<File> getFiles()
  {
    return Collections.singletonList( _process.getSourceFile() );
  }

  @Override
  public boolean isReadonly()
  {
    // Asked on every call with the current module, so the answer follows the controller and the
    // parent chain rather than a stored flag.
    return !WorkflowResourceController.instance().isEditable( _process, getModule() );
  }

  @Override
  public void refresh( boolean bIncludeChildren )
  {
    // The process is re-fetched before listeners are notified, so they read the new one. The
    // lookup by resource id and module replaces the held node.
    _process = WorkflowResourceController.instance().getWorkflowProcessByResourceIdAndModule( _process.getResourceId(), getModule() );
    // The base call drops cached children and notifies listeners, who now read the replaced
    // process.
    super.refresh( bIncludeChildren );
  }

  private WorkflowNode _process;
}
