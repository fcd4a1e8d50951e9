/*
 * Records one tree edit as two lists of node, parent and before-node entries, one for insertions
 * and one for removals, and replays them against the PLXMLNode model. Redo applies the insert list
 * and then the remove list, and undo does the reverse. Both run between DocumentUndoProvider start
 * and finish calls on the document, and then restore a selection that was stored as model nodes
 * and is turned back into tree paths through TreeActionUtil. Callers fill the lists through
 * addInsert and addRemove, and addRemove must run while the node is still attached, because it
 * reads the node's current parent and sibling.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.commons.metadata.internal.loader2.ExtensionAware;
import com.intellij.openapi.command.impl.DocumentUndoProvider;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.command.undo.UndoableAction;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Represents a generic Undoable operation on a Tree representing a parsable XML structure.
 * <p/>
 * Provides support to insert and remove nodes (subtrees) as one operation.
 * <p/>
 * The order of insertion, or removal, is not important. The children are inserted back in their original order.
 */

public class TreeUndoableAction implements UndoableAction {

  protected final JTree myTree;
  protected final Document myDocument;
  /**
   * Null when the action was built without a document.
   */
  protected DocumentReference[] myAffectedDocuments;

  protected final List<NodeParentData> myInsert;
  protected final List<NodeParentData> myRemove;

  /**
   * Selections are kept as model nodes and resolved to tree paths only when undo or redo runs,
   * against the tree as it is at that moment.
   */
  protected PLXMLNode[] myOldSelection;
  protected PLXMLNode[] myNewSelection;

  /**
   * @param tree      The enclosing tree of the subtrees to insert and remove
   * @param document  The document whose parse tree is represented by the tree, or null
   */
  public TreeUndoableAction(JTree tree, Document document) {
    myTree = tree;
    myDocument = document;
    myInsert = new ArrayList<NodeParentData>();
    myRemove = new ArrayList<NodeParentData>();
    if (document != null) {
      myAffectedDocuments = new DocumentReference[] {DocumentReferenceManager.getInstance().create(document)};
    }
  }

  /**
   * @return whether there is nothing to undo, or to redo
   */
  public boolean isEmpty() {
    return myInsert.isEmpty() && myRemove.isEmpty();
  }

  public void setOldSelection(TreePath[] treePaths) {
    myOldSelection = TreeActionUtil.fromTreePaths(treePaths);
  }

  public void setNewSelection(TreePath[] treePaths) {
    myNewSelection = TreeActionUtil.fromTreePaths(treePaths);
  }

  /**
   * Adds a node to insert.
   */
  public final void addInsert(PLXMLNode node, PLXMLNode newParent, PLXMLNode beforeNode) {
    myInsert.add(new NodeParentData(node, newParent, beforeNode));
  }

  /**
   * Adds a node to remove.
   */
  public final void addRemove(PLXMLNode node) {
    // The next sibling is stored as the anchor so that undo can reinsert the node in its old slot.
    // For children [A, B, C], removing B gives index 2 < 3, so the anchor is C; removing C gives
    // 3, which is not below 3, so the anchor is null.
    PLXMLNode parent = (PLXMLNode) node.getParent();
    int brotherIndex = parent.getIndexOfChild(node) + 1;
    myRemove.add(new NodeParentData(node, parent, brotherIndex < parent.getNumChildren() ? parent.getChildren().get(brotherIndex) : null));
  }

  @Override
  public void undo() throws UnexpectedUndoException {
    // The finally block pairs the finish call with this start even when doUndo throws.
    DocumentUndoProvider.startDocumentUndo(myDocument);
    try {
      doUndo();
      if (myOldSelection != null) {
        myTree.setSelectionPaths(TreeActionUtil.toTreePaths(myOldSelection, myTree));
      } else {
        myTree.clearSelection();
      }
    } finally {
      DocumentUndoProvider.finishDocumentUndo(myDocument);
    }
  }

  @Override
  public void redo() throws UnexpectedUndoException {
    DocumentUndoProvider.startDocumentUndo(myDocument);
    try {
      doRedo();
      if (myNewSelection != null) {
        myTree.setSelectionPaths(TreeActionUtil.toTreePaths(myNewSelection, myTree));
      } else {
        myTree.clearSelection();
      }
    } finally {
      DocumentUndoProvider.finishDocumentUndo(myDocument);
    }
  }

  private static final Object DUMMY_OBJECT = new Object();

  /**
   * Works on a copy so that the stored list survives for later undo and redo calls.
   */
  private void insertGroup(List<NodeParentData> aNodeData) {
    List<NodeParentData> nodeData = new ArrayList<NodeParentData>(aNodeData);
    // Keyed by identity so that distinct node objects never collide; the values are unused
    // markers.
    Map<PLXMLNode, Object> nodesToInsert = new IdentityHashMap<PLXMLNode, Object>();
    for (NodeParentData data : nodeData) {
      nodesToInsert.put(data.getNode(), DUMMY_OBJECT);
    }

    // Each pass inserts every entry whose before-node is not itself still waiting, so anchors are
    // in place first. After removing B (anchor C) and C (anchor null), the first pass inserts C
    // and skips B, and the next pass inserts B before C.
    boolean inserted = true;
    while(inserted) {
      inserted = false;
      Iterator<NodeParentData> it = nodeData.iterator();
      while (it.hasNext()) {
        NodeParentData data = it.next();
        if (!nodesToInsert.containsKey(data.getBeforeNode())) {
          // Before insertion, the node takes its new parent's customer-extension flag when both
          // support it.
          if (data.getNode() instanceof ExtensionAware) {
            if (data.getParent() instanceof ExtensionAware) {
              ((ExtensionAware)data.getNode()).setCustomerExtension(((ExtensionAware)data.getParent()).isCustomerExtension());
            }
          }
          data.getParent().addChildElementBefore(data.getNode(), data.getBeforeNode());
          nodesToInsert.remove(data.getNode());
          it.remove();
          inserted = true;
        }
      }
    }
    // Entries still left when a pass inserts nothing, such as entries whose anchors wait on each
    // other, are added in list order.
    for (NodeParentData data : nodeData) {
      data.getParent().addChildElementBefore(data.getNode(), data.getBeforeNode());
    }
  }

  private void removeGroup(List<NodeParentData> aNodeData) {
    for (NodeParentData nodeData : aNodeData) {
      nodeData.getParent().removeChildElement(nodeData.getNode());
    }
  }

  /**
   * Undo puts removed nodes back first and then detaches inserted ones; an
   * IllegalArgumentException from the model is rethrown as UnexpectedUndoException with its
   * message.
   */
  protected void doUndo() throws UnexpectedUndoException {
    try {
      insertGroup(myRemove);
      removeGroup(myInsert);
    } catch (IllegalArgumentException e) {
      throw new UnexpectedUndoException(e.getLocalizedMessage());
    }
  }

  /**
   * Same steps in the opposite direction: insertions first, then removals.
   */
  protected void doRedo() throws UnexpectedUndoException {
    try {
      insertGroup(myInsert);
      removeGroup(myRemove);
    } catch (IllegalArgumentException e) {
      throw new UnexpectedUndoException(e.getLocalizedMessage());
    }
  }

  /**
   * Builds a root-first path for each inserted node found in the tree; a node that is not found
   * yields an empty path and is skipped.
   */
  public List<TreePath> getInsertNodeTreePaths() {
    List<TreePath> paths = new ArrayList<TreePath>();
    for (NodeParentData insertNodeData : myInsert) {
      TreeNode insertTreeNode = TreeActionUtil.findTreeNode(insertNodeData.getNode(), myTree);
      List<TreeNode> path = new LinkedList<TreeNode>();
      while (insertTreeNode != null) {
        path.add(0, insertTreeNode);
        insertTreeNode = insertTreeNode.getParent();
      }
      if (!path.isEmpty()) {
        paths.add(new TreePath(path.toArray()));
      }
    }
    return paths;
  }

  @Override
  public DocumentReference[] getAffectedDocuments() {
    return myAffectedDocuments;
  }

  @Override
  public boolean isGlobal() {
    return false;
  }
}
