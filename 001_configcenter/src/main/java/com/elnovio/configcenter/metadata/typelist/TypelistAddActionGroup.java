/*
 * Action group counterpart of TypelistAddAction: it passes the same constructor arguments and both
 * flags to AddActionGroup, and builds its children from TypelistActionUtil with the file stored at
 * construction.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AddActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.io.File;
import java.util.Collection;

import javax.swing.JTree;

public class TypelistAddActionGroup extends AddActionGroup {

  /**
   * Stored here for the TypelistActionUtil call in getAddActions.
   */
  private final File myFile;

  public TypelistAddActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file) {
    super(tree, treeTable, editPredicate, document, file, true, true);
    myFile = file;
  }

  /**
   * The same action list as TypelistAddAction, taken from TypelistActionUtil.
   */
  @Override
  protected Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    // Ignores the method's arguments apart from the selected node and passes the inherited fields,
    // so the menu matches TypelistAddAction's.
    return TypelistActionUtil.getAddActions(selectedNode, myTree, myTreeTable, myEditPredicate, myDocument, myFile);
  }
}
