/*
 * Pastes nodes as its base class does, and for each pasted child records the node it overrides, so
 * that undo shows that node again and redo hides it again.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.OverrideUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.io.File;

import javax.swing.JTree;

public class OverrideAwarePasteAction extends PasteAction {
  public OverrideAwarePasteAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file) {
    super(tree, treeTable, editPredicate, document, file);
  }

  @Override
  protected void addChild(PLXMLNode xmlNode, PLXMLNode parent, PLXMLNode before) {
    super.addChild(xmlNode, parent, before);

    OverrideAwareTreeUndoableAction action = (OverrideAwareTreeUndoableAction) getUndoableAction();
    action.addHideOverridden(OverrideUtil.findOverriddenNode(xmlNode, parent, before, false));
  }

  /**
   * The cast in addChild depends on the undoable action being of this type.
   */
  @Override
  protected TreeUndoableAction createUndoableAction() {
    return new OverrideAwareTreeUndoableAction(myTree, myDocument);
  }
}
