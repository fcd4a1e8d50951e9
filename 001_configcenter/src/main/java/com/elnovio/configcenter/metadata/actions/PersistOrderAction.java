/*
 * A toggle that decides whether the tree model's current sort order is persisted. Switching it
 * re-applies the model's existing sorter with the new flag, and switching it on needs the edit
 * predicate to accept.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.ISortedTreeTableModel;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class PersistOrderAction extends ToggleAction {
  private final JTree myTree;
  private final ActionPredicate myEditPredicate;
  /**
   * Kept only in this action and false until first toggled.
   */
  private boolean myPersist;


  public PersistOrderAction(JTree tree, ActionPredicate editPredicate) {
    super(StudioBundle.message("Metadata.Action.PersistOrder.name"), null, StudioIcons.PERMANENTSORTING);
    myTree = tree;
    myEditPredicate = editPredicate;
  }

  public boolean isSelected(AnActionEvent e) {
    return myPersist;
  }

  public void update(AnActionEvent e) {
    super.update(e);
    e.getPresentation().setEnabled(myEditPredicate == null || myEditPredicate.isEditable());
  }

  public void setSelected(AnActionEvent e, boolean state) {
    // Only turning the flag on can be refused; turning it off always goes through.
    if (state && myEditPredicate != null && !myEditPredicate.accept()) {
      return;
    }
    myPersist = state;
    TreeModel treeModel = myTree.getModel();
    if (treeModel instanceof ISortedTreeTableModel) {
      ISortedTreeTableModel sortedTreeModel = (ISortedTreeTableModel) treeModel;
      Comparator<PLXMLTreeNode> sorter = sortedTreeModel.getSorter();
      // isSelected ignores its event and returns myPersist, so this passes the new state. If the
      // model is not sorted, only the flag changes.
      sortedTreeModel.setSorter(sorter, isSelected(null));
    }
  }
}
