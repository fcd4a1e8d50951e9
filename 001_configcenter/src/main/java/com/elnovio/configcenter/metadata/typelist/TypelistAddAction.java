/*
 * Add action for typelist editors that takes its list of add choices from TypelistActionUtil
 * instead of from the base class, passing along the file it was created with.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AddAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.io.File;
import java.util.Collection;

import javax.swing.JTree;

public class TypelistAddAction extends AddAction {

  /**
   * Kept so that each getAddActions call can hand it to TypelistActionUtil.
   */
  private final File myFile;

  public TypelistAddAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file) {
    super(tree, treeTable, editPredicate, document, file, true, true);
    myFile = file;
  }

  /**
   * The typelist-specific add actions from TypelistActionUtil, built from the inherited fields and
   * the file captured in the constructor.
   */
  @Override
  protected Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    // The tree, table, predicate and document arguments of this method are not read; the same
    // objects held by the base class are passed instead.
    return TypelistActionUtil.getAddActions(selectedNode, myTree, myTreeTable, myEditPredicate, myDocument, myFile);
  }
}
