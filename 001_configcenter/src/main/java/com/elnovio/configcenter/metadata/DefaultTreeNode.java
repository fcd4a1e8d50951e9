package com.elnovio.configcenter.metadata;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Tree node whose children are built lazily by doInitChildren on first access. myChildren stays
 * null until then; setting it back to null makes the next access rebuild it.
 */
public abstract class DefaultTreeNode implements TreeNode {

  protected TreeNode myParent;
  protected Vector<DefaultTreeNode> myChildren;

  protected DefaultTreeNode() {
  }

  /**
   * Builds the child nodes; each child's parent is set by the implementation.
   */
  protected abstract Vector<? extends DefaultTreeNode> doInitChildren();

  protected void initChildren() {
    if (myChildren == null) {
      myChildren = new Vector<DefaultTreeNode>(doInitChildren());
    }
  }

  /**
   * Links this node to its parent without telling the parent.
   */
  public void setParentInternal(TreeNode parent) {
    myParent = parent;
  }

  public TreeNode getParent() {
    return myParent;
  }

  public TreeNode getChildAt(int childIndex) {
    initChildren();
    return myChildren.get(childIndex);
  }

  public int getChildCount() {
    initChildren();
    return myChildren.size();
  }

  public int getIndex(TreeNode node) {
    initChildren();
    return myChildren.indexOf(node);
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public boolean isLeaf() {
    return getChildCount() == 0;
  }

  /**
   * Raw, so callers can read the children as the node type they know they hold.
   */
  @SuppressWarnings("rawtypes")
  public Enumeration children() {
    initChildren();
    return myChildren.elements();
  }

  public Object getUserObject() {
    return null;
  }

  @Override
  public String toString() {
    Object userObject = getUserObject();
    return userObject != null ? userObject.toString() : super.toString();
  }
}
