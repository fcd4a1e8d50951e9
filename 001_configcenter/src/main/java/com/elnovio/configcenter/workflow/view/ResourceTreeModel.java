/*
 * Adapts an IResourceTree hierarchy to the Swing TreeModel interface and shows only the children
 * that pass the root's active filter predicate. Every child query rebuilds the filtered list from
 * getChildren, so indices are positions in that filtered list. getChild subscribes the shared
 * inner listener on each node it hands out. That listener turns node attribute and child changes
 * into nodes-changed and structure-changed events for the registered TreeModelListeners. refresh
 * compares the children under an old filter and a new filter, firing removal and insertion events
 * for expanded nodes and a structure-changed event for the others.
 */
package com.elnovio.configcenter.workflow.view;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.elnovio.configcenter.workflow.view.resourcetrees.IResourceTree;

import gw.api.util.ArrayUtil;
import gw.internal.ext.org.apache.commons.collections.CollectionUtils;
import gw.lang.reflect.TypeSystem;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ResourceTreeModel implements TreeModel
{
  /**
   * The root's getActiveFilter supplies the predicate for every child query, including queries on
   * nodes deep in the tree.
   */
  private IResourceTree                _root                  = null;
  private EventListenerList            _treeModelListenerList = new EventListenerList();
  /**
   * One listener instance is shared by every watched node, so listenToResourceTree can remove and
   * re-add the same object.
   */
  private ResourceTreeListener         _selectorCtxListener   = new ResourceTreeListener();

  public ResourceTreeModel(IResourceTree root)
  {
    _root = root;
    // The root is subscribed here because getChild only subscribes the nodes below it.
    listenToResourceTree(_root);
  }

  @Override
  public Object getRoot()
  {
    return _root;
  }

  @Override
  public Object getChild(Object parent, int index)
  {
    IResourceTree resTree = (IResourceTree)parent;
    // The list is filtered again on each call, so the index refers to the children that currently
    // pass the root's filter.
    List<? extends IResourceTree> children = getFilteredChildren(resTree, _root.getActiveFilter());

    if (children == null)
    {
      throw new IllegalArgumentException("Index, " + index + ", refers to a null child.");
    }

    // An index past the end yields null rather than an exception; for example, index 3 with two
    // visible children.
    if (index >= children.size())
    {
      return null;
    }

    IResourceTree child = children.get(index);

    if (child == null)
    {
      throw new IllegalArgumentException("Index, " + index + ", refers to a null child.");
    }

    // A node is watched only after the view has asked for it.
    listenToResourceTree(child);
    return child;
  }

  private List<? extends IResourceTree> getFilteredChildren(IResourceTree resTree, Predicate filter)
  {
    List<? extends IResourceTree> children = resTree.getChildren();
    // Iterables.filter returns a lazy view; copying it into an ArrayList gives a list that
    // supports get, size and indexOf by position.
    children = Lists.newArrayList(Iterables.filter(children, filter));
    return children;
  }

  @Override
  public int getChildCount(Object parent)
  {
    IResourceTree resTree = (IResourceTree)parent;
    // A null parent counts as having zero children.
    if (resTree == null)
    {
      return 0;
    }

    return getFilteredChildren(resTree, _root.getActiveFilter()).size();
  }

  @Override
  public int getIndexOfChild(Object parent, Object child)
  {
    // A null parent yields 0, not the not-found value -1.
    if (parent == null)
    {
      return 0;
    }

    IResourceTree resTree = (IResourceTree)parent;
    IResourceTree childResTree = (IResourceTree)child;

    int iCount = 0;

    for (IResourceTree childCtx : getFilteredChildren(resTree, _root.getActiveFilter()))
    {
      // Children are matched by identity, not by equals.
      if (childCtx == childResTree)
      {
        return iCount;
      }
      iCount++;
    }

    return -1;
  }

  @Override
  public boolean isLeaf(Object node)
  {
    IResourceTree resTree = (IResourceTree)node;
    if (resTree == null)
    {
      return false;
    }

    // A folder is never a leaf, even when no child passes the filter.
    return !resTree.isFolder();
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }

  @Override
  public void addTreeModelListener(TreeModelListener l)
  {
    _treeModelListenerList.add(TreeModelListener.class, l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l)
  {
    _treeModelListenerList.remove(TreeModelListener.class, l);
  }

  public void listenToResourceTree(IResourceTree resTree)
  {
    // Removing first keeps a node from holding the shared listener twice when getChild returns the
    // same node repeatedly.
    resTree.removeResourceTreeListener(_selectorCtxListener);
    resTree.addResourceTreeListener(_selectorCtxListener);
  }

  /**
   * Returns the nodes ordered root first, ending with resourceTree.
   */
  public static IResourceTree[] getPathToRoot(IResourceTree resourceTree)
  {
    return getPathToRoot(resourceTree, 0);
  }

  private static IResourceTree[] getPathToRoot(IResourceTree resourceTree, int iDepth)
  {
    // iDepth counts the nodes from resourceTree up to the current one; the topmost call allocates
    // the array at full length, and each frame writes its own node as the recursion unwinds.
    iDepth++;

    IResourceTree[] pathArray;

    if (resourceTree.getParent() == null)
    {
      pathArray = new IResourceTree[iDepth];
    }
    else
    {
      pathArray = getPathToRoot(resourceTree.getParent(), iDepth);
    }

    // Example: for C under B under root A, the depths are C=1, B=2 and A=3, so the array has
    // length 3 with A at 3-3=0, B at 1 and C at 2.
    pathArray[pathArray.length - iDepth] = resourceTree;
    return pathArray;
  }

  /**
   * Collects the last node of each expanded path, then walks down from the root.
   */
  public void refresh(Predicate oldFilter, Predicate newFilter, Enumeration<TreePath> expandedDescendants)
  {
    HashSet<IResourceTree> expanded = new HashSet<IResourceTree>();
    while (expandedDescendants.hasMoreElements())
    {
      TreePath path = expandedDescendants.nextElement();
      expanded.add((IResourceTree)path.getLastPathComponent());
    }

    refresh(_root, oldFilter, newFilter, expanded);
  }

  private void refresh(IResourceTree root, Predicate oldFilter, Predicate newFilter, HashSet<IResourceTree> expanded)
  {
    // Only expanded nodes get per-child events; CollectionUtils subtract and intersection compare
    // the children with equals.
    if (expanded.contains(root))
    {
      List<? extends IResourceTree> oldChildren = getFilteredChildren(root, oldFilter);
      List<? extends IResourceTree> newChildren = getFilteredChildren(root, newFilter);

      // Removed children passed oldFilter but fail newFilter; their indices are positions in the
      // old list, e.g. old [a,b,c] and new [a,c] give b at index 1.
      Collection<? extends IResourceTree> removed = CollectionUtils.subtract(oldChildren, newChildren);
      if (!removed.isEmpty())
      {
        int[] removedIndices = new int[removed.size()];
        int i = 0;
        for (IResourceTree tree : removed)
        {
          removedIndices[i] = oldChildren.indexOf(tree);
          i++;
        }
        // Removals are fired before insertions, so listeners apply them against the old list.
        fireTreeNodesRemoved(_treeModelListenerList, new TreeModelEvent(this, getPathToRoot(root), removedIndices, removed.toArray()));
      }

      Collection<? extends IResourceTree> added = CollectionUtils.subtract(newChildren, oldChildren);
      if (!added.isEmpty())
      {
        int[] addedIndices = new int[added.size()];
        int i = 0;
        for (IResourceTree tree : added)
        {
          // Inserted indices are positions in the new list, e.g. old [a,c] and new [a,b,c] give
          // index 1.
          addedIndices[i] = newChildren.indexOf(tree);
          i++;
        }

        fireTreeNodesInserted(_treeModelListenerList, new TreeModelEvent(this, getPathToRoot(root), addedIndices, added.toArray()));
      }

      // The recursion descends only into children visible under both filters.
      for (Object child : CollectionUtils.intersection(oldChildren, newChildren))
      {
        refresh((IResourceTree)child, oldFilter, newFilter, expanded);
      }
    }
    else
    {
      // This branch runs only when root is not expanded, so the node always receives
      // refresh(false); the structure-changed event then makes the view reload this subtree.
      root.refresh(expanded.contains(root));
      fireTreeStructureChanged(_treeModelListenerList, new TreeModelEvent(this, getPathToRoot(root)));
    }
  }

  /**
   * Listens on resource tree nodes and translates their callbacks into TreeModelEvents for this
   * model's listeners.
   */
  class ResourceTreeListener implements IResourceTreeListener
  {
    @Override
    public void attributesChanged(ChangeEvent e)
    {
      IResourceTree resTree = (IResourceTree)e.getSource();
      if (resTree == null)
      {
        return;
      }

      // Update the tree
      if (resTree == _root)
      {
        // A root path with null indices and null children is the Swing convention for a change to
        // the root node itself.
        fireTreeNodesChanged(_treeModelListenerList, new TreeModelEvent(this, new IResourceTree[]{_root}, null, null));
      }
      else
      {
        // Climbs from the node's parent upward and prepends each ancestor, so the path ends at the
        // parent and excludes resTree; a null parent stops the climb early.
        java.util.List<IResourceTree> path = new java.util.LinkedList<IResourceTree>();
        IResourceTree csr = resTree;
        while (csr != _root)
        {
          csr = csr.getParent();
          if (csr == null)
          {
            break;
          }
          path.add(0, csr);
        }
        Object[] aobjTreePath = new Object[path.size()];
        path.toArray(aobjTreePath);
        TreePath treePath = new TreePath(aobjTreePath);

        IResourceTree parentCtx = resTree.getParent();

        // The index is taken within the parent's filtered children; -1 means the node is hidden by
        // the filter, and then no event is sent.
        int iIndex = getIndexOfChild(parentCtx, resTree);
        if (iIndex == -1)
        {
          return;
        }

        int[] aiIndices = new int[]{iIndex};
        IResourceTree[] ctxs = new IResourceTree[]{resTree};

        fireTreeNodesChanged(_treeModelListenerList, new TreeModelEvent(this, treePath, aiIndices, ctxs));
      }
    }

    @Override
    public void childrenChanged(ChangeEvent e)
    {
      // Build the parent path of the affected folder
      java.util.LinkedList<IResourceTree> path = new java.util.LinkedList<IResourceTree>();
      IResourceTree ctx = (IResourceTree)e.getSource();
      // Prepending while climbing makes the path read root first and include the changed node
      // itself.
      while (ctx != null)
      {
        path.add(0, ctx);
        if (ctx == _root)
        {
          break;
        }
        ctx = ctx.getParent();
      }

      // If the path does not start with the root,
      // reset it to just the root.
      if ((path.size() > 0) && (path.getFirst() != _root))
      {
        path.clear();
        path.add(_root);
      }

      // Fire the event
      Object[] aobjTreePaths = path.toArray();

      // Adjust our path to root if the last leaf node does not belong to the parent folder.
      if (aobjTreePaths.length > 2)
      {
        // Example: for the path [root, A, B], where B is not among A's filtered children, the
        // event is fired at [root, A] instead.
        if (getIndexOfChild(aobjTreePaths[aobjTreePaths.length - 2], aobjTreePaths[aobjTreePaths.length - 1]) < 0)
        {
          aobjTreePaths = ArrayUtil.subArray(aobjTreePaths, 0, aobjTreePaths.length - 1);
        }
      }

      fireTreeStructureChanged(_treeModelListenerList, new TreeModelEvent(this, new TreePath(aobjTreePaths)));
    }
  }

  /**
   * Unlike the other fire methods, this one holds the TypeSystem lock while listeners run and
   * releases it in finally even if a listener throws.
   */
  protected void fireTreeStructureChanged(EventListenerList list, TreeModelEvent e)
  {
    // Guaranteed to return a non-null array
    Object[] listeners = list.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event
    TypeSystem.lock();
    try
    {
      // getListenerList stores (class, listener) pairs side by side, so the loop steps by two,
      // starting at the last pair.
      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
        if (listeners[i] == TreeModelListener.class)
        {
          ((TreeModelListener)listeners[i + 1]).treeStructureChanged(e);
        }
      }
    }
    finally
    {
      TypeSystem.unlock();
    }
  }

  /**
   * Uses the same pair walk as fireTreeStructureChanged, without the TypeSystem lock.
   */
  protected void fireTreeNodesInserted(EventListenerList list, TreeModelEvent e)
  {
    // Guaranteed to return a non-null array
    Object[] listeners = list.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == TreeModelListener.class)
      {
        ((TreeModelListener)listeners[i + 1]).treeNodesInserted(e);
      }
    }
  }

  protected void fireTreeNodesRemoved(EventListenerList list, TreeModelEvent e)
  {
    // Guaranteed to return a non-null array
    Object[] listeners = list.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == TreeModelListener.class)
      {
        ((TreeModelListener)listeners[i + 1]).treeNodesRemoved(e);
      }
    }
  }

  protected void fireTreeNodesChanged(EventListenerList list, TreeModelEvent e)
  {
    // Guaranteed to return a non-null array
    Object[] listeners = list.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == TreeModelListener.class)
      {
        ((TreeModelListener)listeners[i + 1]).treeNodesChanged(e);
      }
    }
  }
}
