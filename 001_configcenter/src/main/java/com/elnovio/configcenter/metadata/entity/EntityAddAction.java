/*
 * Toolbar add action for entity editors that gets its child add actions from EntityActionUtil,
 * keeping the edited file so it can be handed to that helper.
 */
package com.elnovio.configcenter.metadata.entity;

import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AddAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.io.File;
import java.util.Collection;

import javax.swing.JTree;

public class EntityAddAction extends AddAction {

  /**
   * Stored separately so getAddActions can pass the file to EntityActionUtil.
   */
  private final File myFile;

  public EntityAddAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file) {
    super(tree, treeTable, editPredicate, document, file, true, false);
    myFile = file;
  }

  @Override
  protected Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    // Builds the actions from the inherited tree, table, predicate and document fields plus the
    // stored file, not from the method's arguments.
    return EntityActionUtil.getAddActions(selectedNode, myTree, myTreeTable, myEditPredicate, myDocument, myFile);
  }
}
