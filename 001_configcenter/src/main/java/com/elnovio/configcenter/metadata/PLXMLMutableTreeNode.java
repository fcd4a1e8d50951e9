/*
 * Wraps a parsed XML node as an editable Swing tree node, but only when the node comes from the
 * given file; otherwise createTreeNode makes a read-only PLXMLTreeNode, and that node's own
 * children are also read-only. Children are built lazily from the XML node's children by
 * doInitChildren and cached in the inherited list. setUserObject and invalidateChildren drop that
 * list so the next access rebuilds it. The public insert and remove methods keep the parent link
 * through setParent. The ImmutableInternal pair use setParentInternal, so read-only nodes can be
 * moved too.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.Assert;

/**
 * Mutable tree node backed by a {@link PLXMLNode}.
 */
public class PLXMLMutableTreeNode extends PLXMLTreeNode implements MutableTreeNode {

  /**
   * Source file whose nodes may be edited; doInitChildren passes it to every child it builds.
   */
  protected final File myFile;

  public PLXMLMutableTreeNode(PLXMLNode node, File file) {
    super(node);
    myFile = file;
  }

  public void insert(MutableTreeNode child, int index) {
    if (child == null) {
      throw new IllegalArgumentException("new child is null");
    }
    // A child that already has a parent is detached first; if that parent is this node, later
    // children shift, so index counts positions after the removal.
    final MutableTreeNode oldParent = (MutableTreeNode) child.getParent();

    if (oldParent != null) {
      oldParent.remove(child);
    }

    // Called before each edit so the lazily built child list exists; invalidateChildren may have
    // set it to null.
    initChildren();
    myChildren.insertElementAt(((PLXMLTreeNode) child), index);
    child.setParent(this);
  }

  public boolean insertImmutableInternal(PLXMLTreeNode child, int index) {
    final TreeNode oldParent = child.getParent();

    if (oldParent != null) {
      // JUnit assertion that throws AssertionError when the old parent is a read-only node, since
      // only mutable nodes offer removeImmutableInternal.
      Assert.assertTrue(oldParent instanceof PLXMLMutableTreeNode);
      ((PLXMLMutableTreeNode) oldParent).removeImmutableInternal(child);
    }

    initChildren();
    myChildren.insertElementAt(child, index);
    child.setParentInternal(this);
    return true;
  }

  public void remove(int index) {
    // An index of -1, which TreeNode.getIndex returns for a node that is not a child, is ignored.
    if (index == -1) {
      return;
    }
    initChildren();
    PLXMLTreeNode child = (PLXMLTreeNode) getChildAt(index);
    Assert.assertTrue(child instanceof PLXMLMutableTreeNode);
    myChildren.removeElementAt(index);
    ((PLXMLMutableTreeNode) child).setParent(null);
  }

  public void remove(MutableTreeNode child) {
    if (child == null) {
      throw new IllegalArgumentException("argument is null");
    }
    initChildren();
    // removeElement drops the first element equal to child; the parent link is cleared even if
    // child was not in the list.
    myChildren.removeElement(child);
    child.setParent(null);
  }

  public boolean removeImmutableInternal(PLXMLTreeNode child) {
    initChildren();
    boolean res = myChildren.removeElement(child);
    child.setParentInternal(null);
    return res;
  }

  public void setUserObject(Object userObject) {
    myNode = (PLXMLNode) userObject;
    invalidateChildren();
  }

  public void invalidateChildren() {
    //children are invalid, forget them so they are rebuilt on demand
    myChildren = null;
  }

  public void removeFromParent() {
    final MutableTreeNode parent = (MutableTreeNode) getParent();

    if (parent != null) {
      parent.remove(this);
    }
  }

  public void setParent(MutableTreeNode newParent) {
    myParent = (PLXMLTreeNode) newParent;
  }

  protected Vector<PLXMLTreeNode> doInitChildren() {
    Vector<PLXMLTreeNode> result = new Vector<PLXMLTreeNode>(myNode.getNumChildren());
    for (PLXMLNode child : myNode.getChildren()) {
      PLXMLTreeNode node = createTreeNode(child, myFile);
      node.setParentInternal(this);
      result.add(node);
    }
    return result;
  }

  public static PLXMLTreeNode createTreeNode(PLXMLNode node, File file) {
    return checkFile(node, file) ? new PLXMLMutableTreeNode(node, file) : new PLXMLTreeNode(node);
  }

  /**
   * Decides whether node belongs to file. A null file gives false and a node with no location
   * gives true. A real location, when present, wins over the plain one: if it names file, the
   * result is true even when the plain location names another file.
   */
  public static boolean checkFile(PLXMLNode node, File file) {
    if (file == null) {
      return false;
    }
    FileNameAndLineNumber loc = node.getLocation();
    if (loc != null) {
      VirtualFile vfile = StudioUtilities.getVirtualFile(file);
      if (vfile == null && loc.getFile() == null) {
        return true;
      }
      FileNameAndLineNumber realLoc = loc.getRealLocation();
      if (realLoc != null) {
        return file.equals(realLoc.getFile());
      }
      return file.equals(loc.getFile());
    }
    return true;
  }

  public File getFile() {
    return myFile;
  }
}
