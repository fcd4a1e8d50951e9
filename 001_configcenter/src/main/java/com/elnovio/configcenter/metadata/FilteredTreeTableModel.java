/*
 * Keeps a Swing tree-table of PLXMLTreeNodes in step with the PLXMLNode tree it shows, and applies
 * filters and sorters to FilteredTreeNode children while firing the tree events that match each
 * change. XML node callbacks (childAdded, childRemoved, propertyChange) become tree node inserts,
 * removals and moves. An identity map from each PLXMLNode to its PLXMLTreeNode backs getTreeNode.
 * It is filled at construction and then kept current by a tree model listener that reacts to the
 * insert, remove and structure events this class fires. While node listeners are disabled, the
 * callbacks leave the tree alone but still attach or detach XML listeners.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.ListTreeTableModel;
import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.PLXMLNode;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class FilteredTreeTableModel
    extends ListTreeTableModel
    implements IFilteredTreeTableModel, ISortedTreeTableModel, XMLNodeListenerUtil.IXMLNodeListener, ITreeNodeMap
{
  /**
   * Built from the VirtualFile path and passed to createTreeNode for each tree node made in
   * childAdded.
   */
  protected final File myFile;
  /**
   * Keyed by reference identity, not equals. Entries come only from fillNodeMap and leave only
   * through clearNodeMap or the clear in setRootUserObject.
   */
  private final Map<PLXMLNode, PLXMLTreeNode> myNodeMap;
  /**
   * Defaults to false, so the model reacts to XML changes until setNodeListenersEnabled(false) is
   * called.
   */
  private boolean myNodeListenersDisabled;

  public FilteredTreeTableModel( FilteredTreeNode root, VirtualFile file, ColumnInfo[] columnInfos )
  {
    super( root, columnInfos );
    myFile = new File( file.getPath() );
    myNodeMap = new IdentityHashMap<PLXMLNode, PLXMLTreeNode>();
    addRootXMLNodeListeners();
    initNodeMap();
  }

  protected void addRootXMLNodeListeners()
  {
    addXMLNodeListeners( (PLXMLNode)((FilteredTreeNode)getRoot()).getUserObject() );
  }

  protected void addXMLNodeListeners( PLXMLNode node )
  {
    XMLNodeListenerUtil.addNodeListeners( node, this );
  }

  protected void removeXMLNodeListeners( PLXMLNode node )
  {
    XMLNodeListenerUtil.removeNodeListeners( node, this );
  }

  /**
   * The listener keeps myNodeMap current from the model's own events, so every insertion must go
   * through a fired treeNodesInserted for getTreeNode to find the new node. treeNodesChanged is
   * ignored because a change does not alter which XML node a tree node holds.
   */
  protected void initNodeMap()
  {
    fillNodeMap( (PLXMLTreeNode)getRoot() );

    addTreeModelListener( new TreeModelListener()
    {
      @Override
      public void treeNodesChanged( TreeModelEvent e )
      {
      }

      @Override
      public void treeNodesInserted( TreeModelEvent e )
      {
        for( Object child: e.getChildren() )
        {
          if( child instanceof PLXMLTreeNode )
          {
            fillNodeMap( (PLXMLTreeNode)child );
          }
        }
      }

      @Override
      public void treeNodesRemoved( TreeModelEvent e )
      {
        for( Object child: e.getChildren() )
        {
          if( child instanceof PLXMLTreeNode )
          {
            clearNodeMap( (PLXMLTreeNode)child );
          }
        }
      }

      @Override
      public void treeStructureChanged( TreeModelEvent e )
      {
        Object[] path = e.getPath();
        // An event with an empty path gives no node to refill from, so it is skipped.
        if( path.length > 0 )
        {
          Object o = path[path.length - 1];
          if( o instanceof PLXMLTreeNode )
          {
            fillNodeMap( (PLXMLTreeNode)o );
          }
        }
      }
    } );
  }

  /**
   * Walks the subtree in preorder and maps each node's user object, which must be a PLXMLNode, to
   * its tree node. It follows children(), whereas findTreeNode follows baseChildren() for
   * FilteredTreeNodes.
   */
  private void fillNodeMap( PLXMLTreeNode treeNode )
  {
    Object o = treeNode.getUserObject();
    myNodeMap.put( (PLXMLNode)o, treeNode );

    Enumeration enumeration = treeNode.children();
    while( enumeration.hasMoreElements() )
    {
      Object child = enumeration.nextElement();
      if( child instanceof PLXMLTreeNode )
      {
        fillNodeMap( (PLXMLTreeNode)child );
      }
    }
  }

  private void clearNodeMap( PLXMLTreeNode treeNode )
  {
    Object o = treeNode.getUserObject();
    // Entries are removed by reference, matching the identity map used in fillNodeMap.
    myNodeMap.remove( o );

    Enumeration enumeration = treeNode.children();
    while( enumeration.hasMoreElements() )
    {
      Object child = enumeration.nextElement();
      if( child instanceof PLXMLTreeNode )
      {
        clearNodeMap( (PLXMLTreeNode)child );
      }
    }
  }

  @Override
  public void setFilter( ITreeNodeFilter filter )
  {
    setFilter( filter, (FilteredTreeNode)getRoot() );
  }

  /**
   * Sets the filter on {@code filteredTreeNode} and fires events for the children that were removed or added by it.
   */
  protected void setFilter( ITreeNodeFilter filter, FilteredTreeNode filteredTreeNode )
  {
    // Records each child's position before filtering; the same is done after filtering, and the
    // two snapshots are diffed. Example: [A,B,C] becomes [A,C,D], so B is reported removed at 1
    // and D inserted at 2.
    Map<TreeNode, Integer> childrenBefore = new IdentityHashMap<TreeNode, Integer>();
    int index = 0;
    Enumeration childEnum = filteredTreeNode.children();
    while( childEnum.hasMoreElements() )
    {
      childrenBefore.put( (TreeNode)childEnum.nextElement(), index++ );
    }

    // Apply filter
    filteredTreeNode.setFilter( filter );

    Map<TreeNode, Integer> childrenAfter = new IdentityHashMap<TreeNode, Integer>();
    index = 0;
    Enumeration childEnumAfter = filteredTreeNode.children();
    while( childEnumAfter.hasMoreElements() )
    {
      childrenAfter.put( (TreeNode)childEnumAfter.nextElement(), index++ );
    }

    // getFireTreeNodeData strips keys from its first map, so childrenBefore shrinks to the removed
    // children only. The copy keeps the full prior set for computing the added children and for
    // the empty check below.
    Map<TreeNode, Integer> childrenBeforeCopy = new IdentityHashMap<TreeNode, Integer>( childrenBefore );
    FireTreeNodeData removedData = getFireTreeNodeData( childrenBefore, childrenAfter );
    FireTreeNodeData addedData = getFireTreeNodeData( childrenAfter, childrenBeforeCopy );

    Object[] pathToRoot = getPathToRoot( filteredTreeNode );
    if( removedData.children.length > 0 )
    {
      fireTreeNodesRemoved( filteredTreeNode, pathToRoot, removedData.childrenIndices, removedData.children );
    }
    if( addedData.children.length > 0 )
    {
      // If the node had no children before filtering, a structure change is fired instead of an
      // insert event.
      if( !childrenBeforeCopy.isEmpty() )
      {
        fireTreeNodesInserted( filteredTreeNode, pathToRoot, addedData.childrenIndices, addedData.children );
      }
      else
      {
        nodeStructureChanged( filteredTreeNode );
      }
    }
  }

  @Override
  public void setSorter( Comparator<PLXMLTreeNode> sorter, boolean permanentSorting )
  {
    // Diffs the root's children position by position. This relies on sorting keeping the child
    // count, since childrenBefore.get would throw if more children came out than went in.
    FilteredTreeNode rootNode = (FilteredTreeNode)getRoot();
    List<TreeNode> childrenBefore = new ArrayList<TreeNode>( rootNode.getChildCount() );
    Enumeration en = rootNode.children();
    while( en.hasMoreElements() )
    {
      childrenBefore.add( (TreeNode)en.nextElement() );
    }

    rootNode.setSorter( sorter, permanentSorting );

    List<Object> removedChildren = new ArrayList<Object>();
    List<Object> addedChildren = new ArrayList<Object>();
    List<Integer> indices = new ArrayList<Integer>();
    int index = 0;
    Enumeration en1 = rootNode.children();
    while( en1.hasMoreElements() )
    {
      Object newElement = en1.nextElement();
      Object oldElement = childrenBefore.get( index );
      // Each changed slot is reported as removing the old child and inserting the new one at the
      // same index. Example: [A,B,C] becomes [C,B,A], so A and C are removed at [0,2], then C and
      // A are inserted at [0,2].
      if( newElement != oldElement )
      {
        removedChildren.add( oldElement );
        addedChildren.add( newElement );
        indices.add( index );
      }
      index++;
    }

    int[] indicesArray = new int[indices.size()];
    for( int i = 0; i < indices.size(); i++ )
    {
      indicesArray[i] = indices.get( i );
    }

    // Only the root's children are compared, so the event path holds just the root.
    Object[] rootNodePath = new Object[]{rootNode};
    if( !removedChildren.isEmpty() )
    {
      fireTreeNodesRemoved( rootNode, rootNodePath, indicesArray, removedChildren.toArray() );
    }
    if( !addedChildren.isEmpty() )
    {
      fireTreeNodesInserted( rootNode, rootNodePath, indicesArray, addedChildren.toArray() );
    }
  }

  @Override
  public Comparator<PLXMLTreeNode> getSorter()
  {
    FilteredTreeNode rootNode = (FilteredTreeNode)getRoot();
    return (Comparator<PLXMLTreeNode>)rootNode.getSorter();
  }

  @Override
  public boolean isPermanentSorting()
  {
    FilteredTreeNode rootNode = (FilteredTreeNode)getRoot();
    return rootNode.isPermanentSorting();
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt )
  {
    if( isNodeListenersDisabled() )
    {
      return;
    }

    // A property change may move the node within its FilteredTreeNode parent. getNewChildIndex
    // gives the target slot, and the node is moved only when that slot differs from its current
    // one.
    Object source = evt.getSource();
    if( source instanceof PLXMLNode )
    {
      PLXMLNode node = (PLXMLNode)source;

      PLXMLTreeNode treeNode = getTreeNode( node );
      if( treeNode != null )
      {
        PLXMLNode parent = (PLXMLNode)node.getParent();

        TreeNode parentTreeNode = getTreeNode( parent );
        if( parentTreeNode instanceof FilteredTreeNode )
        {
          int curIndex = parentTreeNode.getIndex( treeNode );
          int index = ((FilteredTreeNode)parentTreeNode).getNewChildIndex( treeNode );
          if( curIndex != index )
          {
            // Example: the node is at 1 and the target is 4. Once the node is removed, the target
            // becomes 3.
            if( curIndex < index )
            {
              index = index - 1; // removing the node first shifts the later positions down by one
            }

            if( treeNode instanceof MutableTreeNode )
            {
              removeNodeFromParent( (MutableTreeNode)treeNode );
              // An index of -1 bypasses insertNodeInto, so no insert event fires and the node map
              // is not refilled for this node.
              if( index != -1 )
              {
                insertNodeInto( (MutableTreeNode)treeNode, (MutableTreeNode)parentTreeNode, index );
              }
              else
              {
                ((MutableTreeNode)parentTreeNode).insert( (MutableTreeNode)treeNode, index );
              }
            }
            else if( treeNode instanceof PLXMLTreeNode )
            {
              // Non-mutable tree nodes go through the parent's internal remove and insert, and
              // events fire only when those report true.
              if( ((PLXMLMutableTreeNode)parentTreeNode).removeImmutableInternal( treeNode ) )
              {
                nodesWereRemoved( parentTreeNode, new int[]{curIndex}, new Object[]{treeNode} );
              }
              if( ((PLXMLMutableTreeNode)parentTreeNode).insertImmutableInternal( treeNode, index ) )
              {
                nodesWereInserted( parentTreeNode, new int[]{index} );
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void childAdded( PLXMLNode child )
  {
    // Listeners are attached before the disabled check, so a child added while updates are
    // suppressed is still observed later.
    addXMLNodeListeners( child );

    if( isNodeListenersDisabled() )
    {
      return;
    }

    PLXMLNode parent = (PLXMLNode)child.getParent();
    TreeNode parentTreeNode = getTreeNode( parent );
    if( parentTreeNode instanceof MutableTreeNode )
    {
      PLXMLTreeNode treeNode = PLXMLMutableTreeNode.createTreeNode( child, myFile );
      int index;
      // A FilteredTreeNode parent picks the slot from its own ordering. Any other parent uses the
      // child's position in the XML parent.
      if( parentTreeNode instanceof FilteredTreeNode )
      {
        index = ((FilteredTreeNode)parentTreeNode).getNewChildIndex( treeNode );
      }
      else
      {
        index = parent.getIndexOfChild( child );
      }

      if( treeNode instanceof MutableTreeNode )
      {
        if( index != -1 )
        {
          insertNodeInto( (MutableTreeNode)treeNode, (MutableTreeNode)parentTreeNode, index );
        }
        else
        {
          ((MutableTreeNode)parentTreeNode).insert( (MutableTreeNode)treeNode, index );
        }
      }
      else if( treeNode instanceof PLXMLTreeNode )
      {
        // Mutable nodes are inserted through insertNodeInto (or directly when the index is -1).
        // Other PLXMLTreeNodes are inserted only under a PLXMLMutableTreeNode parent.
        if( parentTreeNode instanceof PLXMLMutableTreeNode )
        {
          if( ((PLXMLMutableTreeNode)parentTreeNode).insertImmutableInternal( treeNode, index ) )
          {
            nodesWereInserted( parentTreeNode, new int[]{index} );
          }
        }
      }
    }
  }

  @Override
  public void childRemoved( PLXMLNode child )
  {
    removeXMLNodeListeners( child );

    if( isNodeListenersDisabled() )
    {
      return;
    }

    // A mapped node is removed with events. Otherwise the whole tree, including baseChildren, is
    // searched, and each match is removed internally with no event fired.
    PLXMLTreeNode childTreeNode = getTreeNode( child );
    if( childTreeNode != null )
    {
      doChildRemoved( childTreeNode );
    }
    else
    {
      List<TreeNode> treeNodes = findTreeNodes( child );
      for( TreeNode treeNode : treeNodes )
      {
        TreeNode parentTreeNode = treeNode.getParent();
        if( parentTreeNode instanceof PLXMLMutableTreeNode )
        {
          ((PLXMLMutableTreeNode)parentTreeNode).removeImmutableInternal( (PLXMLTreeNode)treeNode );
        }
      }
    }
  }

  /**
   * An index of -1 means the parent's getIndex does not find the node, and then nothing is
   * removed.
   */
  protected void doChildRemoved( TreeNode treeNode )
  {
    TreeNode parentTreeNode = treeNode.getParent();
    if( parentTreeNode != null )
    {
      int index = parentTreeNode.getIndex( treeNode );
      if( index != -1 )
      {
        if( treeNode instanceof MutableTreeNode )
        {
          removeNodeFromParent( (MutableTreeNode)treeNode );
        }
        else if( treeNode instanceof PLXMLTreeNode )
        {
          if( parentTreeNode instanceof PLXMLMutableTreeNode )
          {
            if( ((PLXMLMutableTreeNode)parentTreeNode).removeImmutableInternal( (PLXMLTreeNode)treeNode ) )
            {
              nodesWereRemoved( parentTreeNode, new int[]{index}, new Object[]{treeNode} );
            }
          }
        }
      }
    }
  }

  @Override
  public PLXMLTreeNode getTreeNode( PLXMLNode node )
  {
    // A null node, such as the parent of the root, yields null instead of a map lookup.
    if( node == null )
    {
      return null;
    }
    return myNodeMap.get( node );
  }

  public void setNodeListenersEnabled( boolean enabled )
  {
    myNodeListenersDisabled = !enabled;
  }

  protected boolean isNodeListenersDisabled()
  {
    return myNodeListenersDisabled;
  }

  /**
   * Detaches listeners from the old root XML node and empties the map before swapping the user
   * object. The nodeStructureChanged event then refills the map from the root through the tree
   * model listener.
   */
  public void setRootUserObject( PLXMLNode rootNode )
  {
    PLXMLMutableTreeNode treeRootNode = (PLXMLMutableTreeNode)getRoot();
    removeXMLNodeListeners( (PLXMLNode)treeRootNode.getUserObject() );
    myNodeMap.clear();
    treeRootNode.setUserObject( rootNode );
    addRootXMLNodeListeners();
    nodeStructureChanged( treeRootNode );
  }

  /**
   * Parallel arrays: children[i] sits at childrenIndices[i], with entries in ascending index
   * order.
   */
  private static class FireTreeNodeData
  {
    Object[] children;
    int[] childrenIndices;
  }

  /**
   * Mutates map: it keeps only the keys that are not in excludeMap, compared by reference because
   * both are identity maps. The remaining keys are then sorted by their stored index. Example: map
   * {A:0,B:1,C:2} with excludeMap {A,C,D} gives children [B] and indices [1].
   */
  private FireTreeNodeData getFireTreeNodeData( final Map<TreeNode, Integer> map, final Map<TreeNode, Integer> excludeMap )
  {
    FireTreeNodeData result = new FireTreeNodeData();

    map.keySet().removeAll( excludeMap.keySet() );

    result.children = new Object[map.size()];
    int index = 0;
    for( Map.Entry<TreeNode, Integer> entry : map.entrySet() )
    {
      result.children[index++] = entry.getKey();
    }

    Arrays.sort( result.children, new Comparator()
    {
      @Override
      public int compare( Object o1, Object o2 )
      {
        return map.get( o1 ).compareTo( map.get( o2 ) );
      }
    } );

    result.childrenIndices = new int[map.size()];
    for( index = 0; index < result.children.length; index++ )
    {
      result.childrenIndices[index] = map.get( result.children[index] );
    }

    return result;
  }

  /**
   * Finds every tree node whose user object is this exact XML node, by a full traversal from the
   * root. It is used when the identity map has no entry.
   */
  private List<TreeNode> findTreeNodes( PLXMLNode node )
  {
    PLXMLTreeNode rootTreeNode = (PLXMLTreeNode)getRoot();
    List<TreeNode> result = new ArrayList<TreeNode>();
    findTreeNode( rootTreeNode, node, result );
    return result;
  }

  private void findTreeNode( PLXMLTreeNode treeNode, PLXMLNode node, Collection<TreeNode> result )
  {
    if( treeNode.getUserObject() == node )
    {
      result.add( treeNode );
    }

    // baseChildren() is followed for FilteredTreeNodes rather than children(), so matches are
    // sought beyond what children() returns. Every child is cast to PLXMLTreeNode.
    Enumeration children = treeNode instanceof FilteredTreeNode ? ((FilteredTreeNode)treeNode).baseChildren() : treeNode.children();
    while( children.hasMoreElements() )
    {
      findTreeNode( (PLXMLTreeNode)children.nextElement(), node, result );
    }
  }
}
