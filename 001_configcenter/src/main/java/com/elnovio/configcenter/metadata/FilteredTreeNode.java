/*
 * Tree node that keeps two child lists: myBaseChildren in the order of the underlying XML node's
 * children, and myChildren, the visible list after filtering and sorting. The setters only raise
 * change flags; initChildren builds the lists lazily and rebuilds the visible one when a flag is
 * set. With permanent sorting, the sorted order is written back to the XML node through the
 * modification context, so base and XML order agree. Insert and remove keep both lists in step,
 * taking care when both fields point to the same Vector.
 */
package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.Assert;

public class FilteredTreeNode extends PLXMLMutableTreeNode {

  /**
   * Wraps every reordering of the XML node, on insert or on permanent sort.
   */
  protected final IPLXMLNodeModificationContext myModificationContext;
  private ITreeNodeFilter myFilter;
  private Comparator<DefaultTreeNode> mySorter;
  /**
   * Change flags consumed and cleared by initChildren.
   */
  private boolean myFilterChanged;
  private boolean mySorterChanged;
  private boolean myPermanentSorting;
  /**
   * Same Vector as myChildren until a filter or a non-permanent sort gives the visible list its
   * own copy.
   */
  protected Vector<DefaultTreeNode> myBaseChildren;

  public FilteredTreeNode(PLXMLNode node, File file, IPLXMLNodeModificationContext modificationContext) {
    super(node, file);
    myModificationContext = modificationContext;
  }

  public IPLXMLNodeModificationContext getModificationContext() {
    return myModificationContext;
  }

  public void setFilter(ITreeNodeFilter filter) {
    // Compared by reference, so setting the same filter object again is no change; the flag stays
    // set until initChildren runs.
    myFilterChanged = myFilterChanged || myFilter != filter;
    myFilter = filter;
  }

  public void setSorter(Comparator<? extends DefaultTreeNode> sorter, boolean permanentSorting) {
    mySorterChanged = mySorterChanged || mySorter != sorter || myPermanentSorting != permanentSorting;
    mySorter = (Comparator<DefaultTreeNode>) sorter;
    myPermanentSorting = permanentSorting;
    // Clearing the visible list makes the next initChildren rebuild both lists and re-sort the XML
    // node.
    if (myPermanentSorting && mySorterChanged) {
      myChildren = null;
    }
  }

  public Comparator<? extends DefaultTreeNode> getSorter() {
    return mySorter;
  }

  public boolean isPermanentSorting() {
    return myPermanentSorting;
  }

  @Override
  public void insert(MutableTreeNode newTreeNode, int index)  {
    if (newTreeNode == null)  {
      throw new IllegalArgumentException("new child is null");
    }
    // Detaches from the old parent first, so the node is never in two parents' lists.
    MutableTreeNode oldParent = (MutableTreeNode) newTreeNode.getParent();
    if (oldParent != null) {
      oldParent.remove(newTreeNode);
    }
    doInsert((PLXMLTreeNode) newTreeNode, index);
    newTreeNode.setParent(this);
  }

  @Override
  public boolean insertImmutableInternal(PLXMLTreeNode newChild, int index) {
    TreeNode oldParent = newChild.getParent();
    if (oldParent != null) {
      // Only a PLXMLMutableTreeNode parent offers removeImmutableInternal.
      Assert.assertTrue(oldParent instanceof PLXMLMutableTreeNode);
      ((PLXMLMutableTreeNode) oldParent).removeImmutableInternal(newChild);
    }
    boolean result = doInsert(newChild, index);
    newChild.setParentInternal(this);
    return result;
  }

  /**
   * Returns false when the index is -1 or the filter rejects the child; the child then goes only
   * into the base list.
   */
  protected boolean doInsert(final PLXMLTreeNode newChild, int index) {
    boolean result = true;
    initChildren();
    int baseIndex = getBaseIndex(newChild);
    if (myPermanentSorting && mySorter != null) {
      // Example: base [a, c, d] and new child b give 1; if b's XML position differs, the XML child
      // is moved to 1 so XML and base order match.
      int newBaseIndex = binarySearch(myBaseChildren, mySorter, newChild);
      if (newBaseIndex < 0 || newBaseIndex > myBaseChildren.size()) {
        newBaseIndex = myBaseChildren.size();
      }
      if (newBaseIndex != baseIndex) {
        baseIndex = newBaseIndex;
        final PLXMLNode newNode = (PLXMLNode) newChild.getUserObject();
        final int finalBaseIndex = newBaseIndex;
        myModificationContext.performModification(myNode, new Runnable() {
          @Override
          public void run() {
            myNode.removeChildElement(newNode);
            myNode.addChild(newNode, finalBaseIndex);
          }
        });
      }
    }
    // An index of -1 is what getNewChildIndex returns for a rejected child.
    if (index != -1 && (myFilter == null || myFilter.accept(newChild))) {
      myChildren.insertElementAt(newChild, index);
    } else {
      result = false;
    }
    // When both names refer to one Vector and the child was inserted above, a second insert
    // would duplicate it.
    if (myBaseChildren != myChildren || !result) {
      myBaseChildren.insertElementAt(newChild, baseIndex);
    }
    return result;
  }

  @Override
  public void remove(int index)  {
    if (index == -1)  {
      return;
    }
    // Fetched before super.remove so it can still be removed from the base list.
    PLXMLTreeNode child = (PLXMLTreeNode) getChildAt(index);
    super.remove(index);
    // With a shared Vector, super.remove has already removed it from both.
    if (myBaseChildren != myChildren) {
      myBaseChildren.remove(child);
    }
  }

  @Override
  public void remove(MutableTreeNode node) {
    super.remove(node);
    if (myBaseChildren != myChildren) {
      myBaseChildren.remove(node);
    }
  }

  @Override
  public boolean removeImmutableInternal(PLXMLTreeNode node) {
    boolean result = super.removeImmutableInternal(node);
    if (myBaseChildren != myChildren) {
      myBaseChildren.remove(node);
    }
    return result;
  }

  @Override
  protected void initChildren() {
    // Recorded before super fills myChildren, since only the first build may set the base list.
    boolean initBaseChildren = myChildren == null;
    super.initChildren();
    if (initBaseChildren) {
      // Sorted before aliasing, so the base list starts in the permanent order.
      if (myPermanentSorting) {
        sortChildren();
      }
      myBaseChildren = myChildren;
    }
    if (myFilterChanged || mySorterChanged) {
      if (myFilter != null) {
        myChildren = new Vector<DefaultTreeNode>();
        for (DefaultTreeNode treeNode : myBaseChildren) {
          if (myFilter.accept((PLXMLTreeNode) treeNode)) {
            myChildren.add(treeNode);
          }
        }
      } else {
        // With no filter, the visible list aliases the base list; a non-permanent sort below
        // replaces it with a sorted copy, leaving base order untouched.
        myChildren = myBaseChildren;
      }
      if (!myPermanentSorting) {
        sortChildren();
      }
      myFilterChanged = false;
      mySorterChanged = false;
    }
  }

  private void sortChildren() {
    if (mySorter == null) {
      return;
    }
    // Sorts a copy into a new Vector, so an alias with the base list is broken.
    List<DefaultTreeNode> list = new ArrayList<DefaultTreeNode>(myChildren);
    Collections.sort(list, mySorter);
    myChildren = new Vector<DefaultTreeNode>(list);
    if (myPermanentSorting) {
      // Snapshot so removing children does not disturb the iteration.
      final List<PLXMLNode> children = new ArrayList<PLXMLNode> (myNode.getChildren());
      myModificationContext.performModification(myNode, new Runnable() {
        @Override
        public void run() {
          for (PLXMLNode child: children) {
            myNode.removeChildElement(child);
          }
          for (DefaultTreeNode child: myChildren) {
            myNode.addChild((PLXMLNode) ((PLXMLTreeNode) child).getUserObject());
          }
        }
      });
    }
  }

  protected int getBaseIndex(PLXMLTreeNode treeNode) {
    PLXMLNode newNode = (PLXMLNode) treeNode.getUserObject();
    return myNode.getIndexOfChild(newNode);
  }

  /**
   * Predicts a child's visible index. With only a filter, it counts accepted base children before
   * its XML position: XML index 3 with one of the first three rejected gives 2. With a sorter, it
   * binary-searches the visible list with the child temporarily removed.
   */
  public int getNewChildIndex(PLXMLTreeNode newChild) {
    int index = getBaseIndex(newChild);
    if (myFilter != null || mySorter != null) {
      initChildren();
      if (myFilter != null && mySorter == null) {
        if (!myFilter.accept(newChild)) {
          return -1;
        }
        for (int i = index - 1; i >= 0; i--) {
          if (!myFilter.accept((PLXMLTreeNode)myBaseChildren.get(i))) {
            index--;
          }
        }
      } else {
        int oldIndex = myChildren.indexOf(newChild);
        if (oldIndex != -1) {
          myChildren.remove(oldIndex);
        }
        index = binarySearch(myChildren, mySorter, newChild);
        if (index < 0 || index > myChildren.size()) {
          index = myChildren.size();
        }
        if (oldIndex != -1) {
          myChildren.add(oldIndex, newChild);
          // Example: [a, x, c, d] with x at 1 becomes [a, c, d]; a search result of 2 becomes 3,
          // counted in the list that still holds x.
          if (index > oldIndex) {
            index ++;
          }
        }
      }
    }
    return index;
  }

  /**
   * Returns a matching index or the insertion point, always in 0..size and never negative; among
   * equal elements any match may be returned.
   */
  protected static <T> int binarySearch(AbstractList<T> treeNodes, Comparator<T> comparator, T key) {
    int low = 0;
    int high = treeNodes.size() - 1;
    while (low <= high) {
      int mid = (low + high) >>> 1;
      T midVal = treeNodes.get(mid);
      int cmp = comparator.compare(midVal, key);
      if (cmp < 0) {
        low = mid + 1;
      } else if (cmp > 0) {
        high = mid - 1;
      } else {
        return mid; // key found
      }
    }
    return low;
  }

  /**
   * Builds the lists first so the enumeration sees the current base children.
   */
  Enumeration baseChildren() {
    initChildren();
    return myBaseChildren.elements();
  }
}
