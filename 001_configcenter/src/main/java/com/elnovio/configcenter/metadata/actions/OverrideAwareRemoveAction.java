/*
 * Removes a node as its base class does, and records the node it overrides as one to show, so that
 * undo hides it again and redo shows it again.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.OverrideUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class OverrideAwareRemoveAction extends RemoveAction {
  public OverrideAwareRemoveAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super(tree, treeTable, editPredicate, document);
  }

  @Override
  protected void doRemove(PLXMLNode xmlNode, TreeNode parent) {
    OverrideAwareTreeUndoableAction action = (OverrideAwareTreeUndoableAction) getUndoableAction();
    action.addShowOverridden(OverrideUtil.findOverriddenNode(xmlNode, true));
    super.doRemove(xmlNode, parent);
  }

  @Override
  protected TreeUndoableAction createUndoableAction() {
    return new OverrideAwareTreeUndoableAction(myTree, myDocument);
  }
}
