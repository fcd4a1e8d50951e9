/*
 * Handles drag and drop in the category tree: typecode nodes are exported, and a drop adds
 * category references to the single selected typecode. The paste and cut actions are built once in
 * the constructor and reused for every transfer. A move ends by running the cut action.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.NodeTransferHandler;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.OverrideAwarePasteAction;
import com.elnovio.configcenter.metadata.actions.PasteAction;
import com.elnovio.configcenter.metadata.actions.RemoveAction;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class CategoryTreeTransferHandler extends NodeTransferHandler {
  protected final PasteAction myPasteAction;
  protected final RemoveAction myCutAction;

  public CategoryTreeTransferHandler(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file) {
    super(tree);
    myPasteAction = new OverrideAwarePasteAction(tree, treeTable, editPredicate, document, file);
    // The cut action is a category removal whose command name is fixed to the cut label, whatever
    // the number of selected nodes.
    myCutAction = new RemoveCategoryAction(tree, treeTable, editPredicate, document) {
      protected String getCommandName() {
        return TypelistBundle.message("Categories.Cut");
      }
    };
    Presentation presentation = myCutAction.getTemplatePresentation();
    presentation.setText(TypelistBundle.message("Categories.Cut"));
  }

  public int getSourceActions(JComponent c) {
    return COPY_OR_MOVE;
  }

  /**
   * After a MOVE the source selection is removed through the cut action with a null event; a COPY
   * leaves it in place.
   */
  protected void exportDone(JComponent source, Transferable data, int action) {
    if (action == MOVE) {
      myCutAction.actionPerformed(null);
    }
  }

  /**
   * The target is the current tree selection, not the drop point. The drop fails unless exactly
   * one node is selected, holding a TypecodeNode whose parent typelist has a name. It returns true
   * even when the transferable holds no nodes.
   */
  public boolean importData(JComponent comp, Transferable t) {
    List<PLXMLTreeNode> selectedNodes = TreeActionUtil.getSelectedTreeNodes(myTree);

    if (selectedNodes == null || selectedNodes.size() != 1)
      return false;
    PLXMLTreeNode selectedNode = selectedNodes.get(0);

    Object object = selectedNode.getUserObject();
    if (!(object instanceof TypecodeNode))
      return false;

    final TypecodeNode selectedTypecodeNode = (TypecodeNode) object;
    final TypelistNodeBase selectedTypelistNode = selectedTypecodeNode.getParent();
    if (selectedTypelistNode == null || selectedTypelistNode.getName() == null)
      return false;
    // The new category refers to the selected typecode by its code and its parent typelist's name.
    CategoryNode categoryNode = new CategoryNode();
    categoryNode.setCode(selectedTypecodeNode.getCode());
    categoryNode.setTypelist(selectedTypelistNode.getName());

    List<? extends PLXMLNode> data = getTransferableNodes(t);

    if (!data.isEmpty()) {
      // One id for the whole drop, so every paste below carries the same group id.
      Object actionGroupId = new Object();
      // A fresh selection accumulator for each drop.
      myPasteAction.setSelectionAccumulator(new ArrayList<TreePath>());
      // Each transferred node gets its own clone, so no two pasted entries share one CategoryNode
      // instance.
      for (PLXMLNode node : data)
        myPasteAction.run(Collections.singletonList(categoryNode.clone()), node, actionGroupId);
    }

    return true;
  }

  /**
   * Only TypecodeNode user objects are exported; other nodes are skipped.
   */
  protected void addTransferableNode(PLXMLTreeNode treeNode, List<PLXMLNode> transferableNodes) {
    Object object = treeNode.getUserObject();
    if (object instanceof TypecodeNode)
      transferableNodes.add((TypecodeNode) object);
  }
}
