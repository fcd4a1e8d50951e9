package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.actions.PasteAction;
import com.elnovio.configcenter.metadata.actions.RemoveAction;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Drag and drop of metadata nodes within a tree table. Dropped nodes are pasted, as copies, under
 * the node at the drop point (or the selected node when pasting); a move then removes the dragged
 * nodes from their source through the remove action.
 */
public class TreeTransferHandler extends NodeTransferHandler {
  protected final PasteAction myPasteAction;
  protected final RemoveAction myCutAction;

  public TreeTransferHandler(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file) {
    super(tree);
    myPasteAction = createPasteAction(tree, treeTable, editPredicate, document, file);
    myCutAction = new RemoveAction(tree, treeTable, editPredicate, document) {
      protected String getCommandName() {
        return StudioBundle.message("Action.Cut");
      }
    };
  }

  protected PasteAction createPasteAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file) {
    return new PasteAction(tree, treeTable, editPredicate, document, file);
  }

  public int getSourceActions(JComponent c) {
    return COPY_OR_MOVE;
  }

  protected void exportDone(JComponent source, Transferable data, int action) {
    // The dragged nodes are still the tree selection, since pasting collected its new selection
    // aside.
    if (action == MOVE) {
      myCutAction.actionPerformed(null);
    }
  }

  /** A paste (TreePasteProvider) hands over the clipboard's contents this way. */
  public boolean importData(JComponent comp, Transferable t) {
    return importData(new TransferSupport(comp, t));
  }

  public boolean importData(TransferSupport support) {
    if (!canImport(support)) {
      return false;
    }
    PLXMLNode destNode = getDestinationNode(support);
    if (destNode == null) {
      return false;
    }
    List<? extends PLXMLNode> data = getTransferableNodes(support.getTransferable());
    if (data.isEmpty()) {
      return false;
    }
    for (PLXMLNode node : data) {
      // A node cannot be dropped into itself or below itself.
      for (PLXMLNode parent = destNode; parent != null; parent = parent.getParent()) {
        if (parent == node) {
          return false;
        }
      }
    }
    List<PLXMLNode> copies = new ArrayList<PLXMLNode>();
    for (PLXMLNode node : data) {
      copies.add(node.clone());
    }
    myPasteAction.setSelectionAccumulator(new ArrayList<TreePath>());
    myPasteAction.run(copies, destNode, new Object());
    return true;
  }

  /**
   * The node under the drop point for a drop, else the single selected node.
   */
  private PLXMLNode getDestinationNode(TransferSupport support) {
    if (support.isDrop() && support.getDropLocation() instanceof JTree.DropLocation) {
      TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
      if (path != null && path.getLastPathComponent() instanceof PLXMLTreeNode) {
        Object userObject = ((PLXMLTreeNode) path.getLastPathComponent()).getUserObject();
        return userObject instanceof PLXMLNode ? (PLXMLNode) userObject : null;
      }
      return null;
    }
    List<PLXMLTreeNode> selectedNodes = TreeActionUtil.getSelectedTreeNodes(myTree);
    if (selectedNodes == null || selectedNodes.size() != 1) {
      return null;
    }
    Object userObject = selectedNodes.get(0).getUserObject();
    return userObject instanceof PLXMLNode ? (PLXMLNode) userObject : null;
  }

  protected void addTransferableNode(PLXMLTreeNode treeNode, List<PLXMLNode> transferableNodes) {
    Object object = treeNode.getUserObject();
    if (object instanceof PLXMLNode && treeNode.getParent() != null) {
      transferableNodes.add((PLXMLNode) object);
    }
  }
}
