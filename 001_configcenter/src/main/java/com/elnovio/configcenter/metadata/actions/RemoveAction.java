/*
 * Removes the selected nodes from a tree-table view of an XML document and then picks a new
 * selection. A node qualifies only when both it and its tree parent are mutable tree nodes and
 * checkNode passes, meaning it has no field declaration or removal limits allow it. The same test
 * labels the command in getCommandName, enables the action in updateImpl and filters the removals
 * in runAction. As a DeleteProvider, canDeleteElement runs updateImpl against a new presentation
 * and deleteElement calls actionPerformed with a null event.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.util.PlatformIcons;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public class RemoveAction extends AbstractTreeAction implements DeleteProvider {

  private final TreeTable myTreeTable;

  public RemoveAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super(StudioBundle.message("Action.Remove"), null, PlatformIcons.DELETE_ICON, tree, editPredicate, document);
    myTreeTable = treeTable;
  }

  /**
   * The first qualifying node's field declaration gives the element name; a second qualifying node
   * switches to the plural text and ends the loop.
   */
  protected String getCommandName() {
    String elementName = null;
    final List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    for (PLXMLTreeNode selectedNode : selectedNodes) {
      if (!(selectedNode instanceof PLXMLMutableTreeNode)) {
        continue;
      }
      TreeNode parent = selectedNode.getParent();
      if (!(parent instanceof PLXMLMutableTreeNode)) {
        continue;
      }
      PLXMLNode node = (PLXMLNode) ((PLXMLMutableTreeNode) selectedNode).getUserObject();
      XMLFieldDeclaration fieldDecl = TreeActionUtil.getFieldDecl(node);
      if (fieldDecl != null) {
        if (!TreeActionUtil.checkLimitsForRemove(fieldDecl, node)) {
          continue;
        }
      }
      if (elementName != null) {
        elementName = StudioBundle.message("Metadata.multipleElements");
        break;
      }
      else {
        elementName = TreeActionUtil.getElementName(fieldDecl);
      }
    }
    return StudioBundle.message("Action.RemoveSmth", elementName);
  }

  public void updateImpl(AnActionEvent e) {
    final List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    // An empty selection disables the action, and any one node failing the tests disables it for
    // all, whereas runAction just skips such nodes.
    boolean enabled = !selectedNodes.isEmpty();
    for (PLXMLTreeNode selectedNode : selectedNodes) {
      if (!(selectedNode instanceof PLXMLMutableTreeNode) || !(selectedNode.getParent() instanceof PLXMLMutableTreeNode)) {
        enabled = false;
        break;
      }
      Object object = ((PLXMLMutableTreeNode) selectedNode).getUserObject();
      if (object instanceof PLXMLNode && !checkNode((PLXMLNode) object)) {
        enabled = false;
        break;
      }
    }
    e.getPresentation().setEnabled((myEditPredicate == null || myEditPredicate.isEditable()) && enabled);
  }

  protected boolean checkNode(PLXMLNode node) {
    XMLFieldDeclaration fieldDecl = TreeActionUtil.getFieldDecl(node);
    return fieldDecl == null || TreeActionUtil.checkLimitsForRemove(fieldDecl, node);
  }

  protected void runAction(AnActionEvent e) {
    // The predicate is asked before anything is queued, so a refusal leaves the document
    // untouched.
    if (myEditPredicate != null && !myEditPredicate.accept()) {
      return;
    }
    final List<PLXMLTreeNode> selectedNodes = getSelectedTreeNodes();
    PLXMLTreeNode selectionParentTreeNode = null;
    // Taken from the first removed node's position in its parent, read before the removals are
    // applied.
    int selectionParentIndex = -1;
    boolean mutipleParents = false;
    for (final PLXMLTreeNode selectedNode : selectedNodes) {
      if (selectedNode instanceof PLXMLMutableTreeNode) {
        TreeNode parent = selectedNode.getParent();
        if (parent instanceof PLXMLMutableTreeNode) {

          PLXMLNode node = (PLXMLNode) ((PLXMLMutableTreeNode) selectedNode).getUserObject();
          if (checkNode(node)) {
            if (selectionParentTreeNode == null) {
              selectionParentTreeNode = (PLXMLTreeNode) parent;
              selectionParentIndex = parent.getIndex(selectedNode);
            }
            else if (selectionParentTreeNode != parent) {
              // Nodes from more than one parent leave the selection untouched after removal.
              mutipleParents = true;
            }
            doRemove(node, parent);
          }
        }
      }
    }
    // updateSelection runs after performPreparedActions, so it reads the parent's child count as
    // it stands then.
    performPreparedActions();
    updateSelection(selectionParentTreeNode, selectionParentIndex, mutipleParents);
  }

  protected void updateSelection(PLXMLTreeNode selectionParentTreeNode, int selectionParentIndex, boolean multipleParents) {
    if (!multipleParents && selectionParentTreeNode != null && selectionParentIndex >= 0) {
      int childCount = selectionParentTreeNode.getChildCount();
      // Example: the child at index 3 of a parent with 4 children is removed; the count drops to
      // 3, so the index is clamped to 2 and the new last child is selected. If no children remain,
      // the parent itself is selected.
      if (selectionParentIndex >= childCount) {
        selectionParentIndex = childCount - 1;
      }
      TreeNode newSelectionTreeNode;
      if (childCount > 0) {
        newSelectionTreeNode = selectionParentTreeNode.getChildAt(selectionParentIndex);
      }
      else {
        newSelectionTreeNode = selectionParentTreeNode;
      }
      // select through the model
      List<TreeNode> path = new LinkedList<TreeNode>();
      // Prepends each ancestor so the path runs from the root down to the new selection.
      for (TreeNode treeNode = newSelectionTreeNode; treeNode != null; treeNode = treeNode.getParent()) {
        path.add(0, treeNode);
      }
      final TreePath treePath = new TreePath(path.toArray());
      TreeActionUtil.selectAndReveal(treePath, myTree, myTreeTable, false);
    }
  }


  /**
   * The parent argument is unused here; subclasses that override this get it.
   */
  protected void doRemove(PLXMLNode node, TreeNode parent) {
    prepareRemoveAction(node);
  }

  public void deleteElement(@NotNull DataContext dataContext) {
    // runAction as shown never reads its event, so a null event is enough.
    actionPerformed(null);
  }

  public boolean canDeleteElement(@NotNull DataContext dataContext) {
    final Presentation presentation = new Presentation();
    // The result is whatever updateImpl sets on this throwaway presentation, so enabling and
    // deleting follow the same rules.
    updateImpl(new AnActionEvent(null, dataContext, "", presentation, ActionManager.getInstance(), 0));
    return presentation.isEnabled();
  }
}
