/*
 * Base node for the workflow resource tree that Swing tree code walks through the TreeNode
 * methods. Child nodes are built lazily by the subclass's buildChildTrees, given this node as
 * parent through initialize, and cached until refresh drops the cache. Every TreeNode query (child
 * at, index, count, leaf, enumeration) goes through getChildren, so each may trigger that build.
 * Clipboard, duplicate and delete are reported as not allowed, and their actions throw
 * UnsupportedOperationException. initialize must run before any listener is added or any event is
 * fired, because it creates the listener list.
 */
package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.view.IResourceTreeListener;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;

import gw.internal.ext.org.apache.commons.collections.CollectionUtils;
import gw.internal.ext.org.apache.commons.collections.iterators.IteratorEnumeration;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

public abstract class AbstractWorkflowResourceTree implements IResourceTree
{
  public AbstractWorkflowResourceTree()
  {
  }

  @Override
  public String getContentId()
  {
    return getDisplayName();
  }

  /**
   * The workflow model object this node stands for; subclasses return their own step, branch,
   * process or lookup result.
   */
  abstract public WorkflowResource getWorkflowResource();

  /**
   * Called by getChildren whenever the cache is empty or marked unknown; each returned node is
   * then initialized with this node as its parent.
   */
  abstract protected AbstractWorkflowResourceTree[] buildChildTrees();

  public final List<IResourceTree> getChildren()
  {
    try
    {
      // A null cache means never built or dropped by refresh; the unknown flag means the last
      // build threw, so it is retried here.
      if( _childTrees == null || getChildrenUnknown() )
      {
        _childTrees = buildChildTrees();
        for( AbstractWorkflowResourceTree childTree : _childTrees )
        {
          childTree.initialize( this );
        }
      }
      setChildrenUnknown( false );
      // The list is a fixed-size view over the cached array, not a copy.
      return Arrays.asList( (_childTrees) );
    }
    catch( Exception ex )
    {
      // A failed build leaves the flag set, so the next call tries again and isLeaf does not
      // report this node as a leaf meanwhile.
      setChildrenUnknown( true );
      return Collections.emptyList();
    }
  }

  public void refresh( boolean bIncludeChildren )
  {
    if( bIncludeChildren )
    {
      // Dropping the cache makes the next getChildren rebuild from the current model before
      // listeners re-read the children.
      _childTrees = null;
      fireChildrenChanged();
    }
    else
    {
      fireAttributesChanged();
    }
  }

  @Override
  public boolean isFolder()
  {
    return false;
  }

  @Override
  public boolean isReadonly()
  {
    return true;
  }

  @Override
  public boolean canCreateView()
  {
    return false;
  }

  @Override
  public IView createView( Object uid )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isVisible()
  {
    return true;
  }

  public boolean canClipCut( Clipboard c )
  {
    return false;
  }

  public boolean canClipCopy( Clipboard c )
  {
    return false;
  }

  @Override
  public boolean canClipPaste( Clipboard c )
  {
    return false;
  }

  public boolean canDuplicate()
  {
    return false;
  }

  public boolean canDelete()
  {
    return false;
  }

  public void clipCut( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }

  public void clipCopy( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }

  public void clipPaste( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }

  public void duplicate()
  {
    throw new UnsupportedOperationException();
  }

  public void delete()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Also replaces the listener list, so listeners added before a second call are lost.
   */
  public void initialize( IResourceTree parent )
  {
    _parent = parent;
    _listeners = new EventListenerList();
  }

  public void addResourceTreeListener( IResourceTreeListener l )
  {
    _listeners.add( IResourceTreeListener.class, l );
  }

  public void removeResourceTreeListener( IResourceTreeListener l )
  {
    _listeners.remove( IResourceTreeListener.class, l );
  }

  /**
   * With no parent the module is null; otherwise it is asked of the parent, so it comes from the
   * nearest ancestor that answers it differently.
   */
  public String getModule()
  {
    if( _parent == null )
    {
      return null;
    }
    return getParent().getModule();
  }

  public TreeNode getChildAt( int childIndex )
  {
    return getChildren().get( childIndex );
  }

  public int getIndex( TreeNode node )
  {
    return getChildren().indexOf( node );
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    // An empty list counts as a leaf only if the build succeeded. If the build threw, the node
    // stays expandable so the user can retry.
    return getChildren().isEmpty() && !_childrenUnknown;
  }

  public Enumeration<IResourceTree> children()
  {
    return new IteratorEnumeration( getChildren().iterator() );
  }

  public IResourceTree getParent()
  {
    return _parent;
  }

  @Override
  public List<File> getFiles()
  {
    return Collections.emptyList();
  }

  @Override
  public int compareTo( IResourceTree o )
  {
    if( o == null )
    {
      throw new NullPointerException();
    }
    // Case is ignored, so "apple" sorts before "Banana". A null argument throws, as the Comparable
    // contract asks.
    return String.CASE_INSENSITIVE_ORDER.compare( getDisplayName(), o.getDisplayName() );
  }

  public void fireAttributesChanged()
  {
    // EventListenerList stores (class, listener) pairs in one flat array, so the loop steps by two
    // from the last pair, notifying the newest listener first; all listeners share one event.
    Object[] listeners = _listeners.getListenerList();
    ChangeEvent e = new ChangeEvent( this );
    for( int i = listeners.length - 2; i >= 0; i -= 2 )
    {
      if( listeners[i] == IResourceTreeListener.class )
      {
        ((IResourceTreeListener)listeners[i + 1]).attributesChanged( e );
      }
    }
  }

  public void fireChildrenChanged()
  {
    Object[] listeners = _listeners.getListenerList();
    ChangeEvent e = new ChangeEvent( this );
    for( int i = listeners.length - 2; i >= 0; i -= 2 )
    {
      if( listeners[i] == IResourceTreeListener.class )
      {
        ((IResourceTreeListener)listeners[i + 1]).childrenChanged( e );
      }
    }
  }

  @Override
  public String toString()
  {
    return getContentId();
  }

  public int getChildCount()
  {
    return getChildren().size();
  }

  /**
   * By default every child passes, so nothing is hidden.
   */
  public Predicate<IResourceTree> getActiveFilter()
  {
    return Predicates.alwaysTrue();
  }

  public String getToolTipText()
  {
    // Null when there are no files, so no tooltip shows. Files a and b give
    // <html>&nbsp;<b>a&nbsp;<br>b&nbsp;<br></b>, then the extra text, then </html>.
    List<File> files = getFiles();
    if( !CollectionUtils.isEmpty( files ) )
    {
      StringBuilder tooltip = new StringBuilder( "<html>&nbsp;<b>" );
      for( File file : files )
      {
        tooltip.append( file.getPath() ).append( "&nbsp;<br>" );
      }
      tooltip.append( "</b>" );

      tooltip.append( getAdditionalToolTipText() );
      tooltip.append( "</html>" );

      return tooltip.toString();
    }
    return null;
  }

  /**
   * Hook for subclasses; its text lands after the bold file list and before the closing html tag.
   * It is used only when there are files.
   */
  protected String getAdditionalToolTipText()
  {
    return "";
  }

  public boolean isDeprecated()
  {
    return false;
  }

  /**
   * Set by getChildren when building children threw, and cleared when a build succeeds.
   */
  protected boolean getChildrenUnknown()
  {
    return _childrenUnknown;
  }

  protected void setChildrenUnknown( boolean childrenUnknown )
  {
    _childrenUnknown = childrenUnknown;
  }

  private IResourceTree _parent;
  private EventListenerList _listeners;

  private boolean _childrenUnknown = false;
  private AbstractWorkflowResourceTree[] _childTrees;
}
