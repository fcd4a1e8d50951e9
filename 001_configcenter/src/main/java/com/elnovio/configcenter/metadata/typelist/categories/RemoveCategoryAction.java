/*
 * Removes selected category typecode leaves from the category tree. updateImpl enables the action
 * only when at least one node is selected and every selected node is both mutable and a category
 * typecode leaf. runAction skips nodes that fail the same test, calls doRemove for each remaining
 * one, then calls performPreparedActions and restores a selection near the first removed node.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.RemoveAction;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class RemoveCategoryAction extends RemoveAction {

  public RemoveCategoryAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super(tree, treeTable, editPredicate, document);
  }

  /**
   * The plural label is used when more than one node is selected.
   */
  protected String getCommandName() {
    final List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    if (selectedNodes.size() > 1)
      return TypelistBundle.message("Categories.RemoveTypecode.plural");
    return TypelistBundle.message("Categories.RemoveTypecode.single");
  }

  public void updateImpl(AnActionEvent e) {
    List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    boolean enabled = !selectedNodes.isEmpty();
    for (PLXMLTreeNode selectedNode : selectedNodes) {
      if (!(selectedNode instanceof PLXMLMutableTreeNode) || !(selectedNode instanceof CategoryTreeNode.ICategoryTypecodeTreeNode)) {
        enabled = false;
        break;
      }
    }
    e.getPresentation().setEnabled(enabled);
  }

  protected void runAction(AnActionEvent e) {
    // Nothing is removed when the edit predicate rejects the edit.
    if (!myEditPredicate.accept())
      return;

    final List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();

    PLXMLTreeNode selectionParentTreeNode = null;
    int selectionParentIndex = -1;
    boolean mutipleParents = false;

    // The parent and index come from the first eligible node and are read before doRemove runs for
    // it. A later node under a different parent sets the multiple-parents flag. With no eligible
    // node, null and -1 reach updateSelection.
    for (PLXMLTreeNode selectedNode : selectedNodes) {
      if (!(selectedNode instanceof PLXMLMutableTreeNode) || !(selectedNode instanceof CategoryTreeNode.ICategoryTypecodeTreeNode))
        continue;
      final TreeNode parent = selectedNode.getParent();
      final CategoryNode node = ((CategoryTreeNode.ICategoryTypecodeTreeNode) selectedNode).getCategoryNode();
      if (selectionParentTreeNode == null) {
        selectionParentTreeNode = (PLXMLTreeNode) parent;
        selectionParentIndex = parent.getIndex(selectedNode);
      } else if (selectionParentTreeNode != parent) {
        mutipleParents = true;
      }

      doRemove(node, parent);
    }

    performPreparedActions();
    updateSelection(selectionParentTreeNode, selectionParentIndex, mutipleParents);
  }
}
