/*
 * Adds a child node as its base class does, and also records the node that the new one overrides,
 * so that the undoable step shows it on undo and hides it again on redo.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.OverrideUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

import javax.swing.JTree;

public class OverrideAwareAddNodeAction extends AddNodeAction {
  public OverrideAwareAddNodeAction(XMLFieldDeclaration fieldDecl, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super(fieldDecl, tree, treeTable, editPredicate, document);
  }

  @Override
  protected void addNode(PLXMLNode xmlNode, PLXMLNode parent, PLXMLNode before) {
    super.addNode(xmlNode, parent, before);

    OverrideAwareTreeUndoableAction action = (OverrideAwareTreeUndoableAction) getUndoableAction();
    action.addHideOverridden(OverrideUtil.findOverriddenNode(xmlNode, parent, before, false));
  }

  /**
   * The cast in addNode depends on the undoable action being of this type.
   */
  @Override
  protected TreeUndoableAction createUndoableAction() {
    return new OverrideAwareTreeUndoableAction(myTree, myDocument);
  }
}
