/*
 * Adds chosen typecodes of the typelist shown in the tree to a category picked in a dialog. The
 * action is enabled only when the tree root holds a typelist with at least one typecode whose code
 * is non-empty, and the edit predicate, if any, allows editing. When run, it turns the current
 * selection into dialog prefills and shows the dialog. It then pastes a clone of the chosen
 * category node into each chosen typecode through one reused override-aware paste action, with all
 * pastes of a run sharing a fresh group id.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AbstractTreeAction;
import com.elnovio.configcenter.metadata.actions.IAddNodeAction;
import com.elnovio.configcenter.metadata.actions.OverrideAwarePasteAction;
import com.elnovio.configcenter.metadata.actions.PasteAction;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;

public class AddToCategoryAction extends AbstractTreeAction implements IAddNodeAction {

  private final File myFile;
  private final PasteAction myPasteAction;
  private Runnable myActionPerformedCallback;
  /**
   * Replaced with a new object at the start of each run that pastes, and null before the first
   * such run.
   */
  private Object myGroupId;

  public AddToCategoryAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate,
                             Document document, File file) {
    super(TypelistBundle.message("AddToCategory.Title.dots"), null, StudioIcons.ADD_CATEGORY, tree,
        editPredicate, document);
    myFile = file;
    // Created once and reused across runs; its template text is then replaced with the title
    // without dots.
    myPasteAction = new OverrideAwarePasteAction(tree, treeTable, editPredicate, document, file);
    Presentation presentation = myPasteAction.getTemplatePresentation();
    presentation.setText(TypelistBundle.message("AddToCategory.Title"));
  }

  @Override
  public void updateImpl(final AnActionEvent e) {
    boolean enabled = false;
    Object o = myTree.getModel().getRoot();
    if (o instanceof PLXMLTreeNode) {
      Object uo = (((PLXMLTreeNode) o).getUserObject());
      if (uo instanceof TypelistNodeBase) {
        // The scan does not stop at the first match: any one typecode with a non-empty code is
        // enough to enable the action.
        for (PLXMLNode child : ((TypelistNodeBase) uo).getChildren()) {
          if (child instanceof TypecodeNode) {
            String code = ((TypecodeNode) child).getCode();
            if (code != null && !code.isEmpty()) {
              enabled = true;
            }
          }
        }
      }
    }
    e.getPresentation().setEnabled((myEditPredicate == null || myEditPredicate.isEditable()) && enabled);
  }

  @Override
  protected Object getActionGroupId(AnActionEvent e) {
    return myGroupId;
  }

  private void initActionGroupId() {
    myGroupId = new Object();
  }

  @Override
  protected void runAction(AnActionEvent e) {
    List<PLXMLTreeNode> selectedTreeNodes = getSelectedTreeNodes();
    String initialTypelist = null;
    String initialCategory = null;
    // A single selected category only prefills the dialog; it is not a target typecode
    if (selectedTreeNodes.size() == 1) {
      PLXMLTreeNode selectedNode = selectedTreeNodes.get(0);
      if (selectedNode instanceof CategoryTreeNode) {
        initialTypelist = ((CategoryTreeNode) selectedNode).getTypelistName();
        // Assumes a category tree node's user object is a TypecodeNode.
        initialCategory = ((TypecodeNode) selectedNode.getUserObject()).getCode();
        // Removing it keeps the category out of the typecode list built below.
        selectedTreeNodes.remove(0);
      }
    }
    List<TypecodeNode> initialTypecodeNodes = new ArrayList<TypecodeNode>();
    for (PLXMLTreeNode selectedNode : selectedTreeNodes) {
      Object object = selectedNode.getUserObject();
      // Selected nodes whose user object is not a TypecodeNode are dropped without notice.
      if (object instanceof TypecodeNode) {
        initialTypecodeNodes.add((TypecodeNode) object);
      }
    }
    // These casts rely on the root being a PLXMLTreeNode that wraps a TypelistNodeBase, as
    // updateImpl checks before enabling.
    PLXMLTreeNode rootTreeNode = (PLXMLTreeNode) myTree.getModel().getRoot();
    TypelistNodeBase typelistNode = (TypelistNodeBase) rootTreeNode.getUserObject();
    AddToCategoryDialog dialog = new AddToCategoryDialog(typelistNode, myFile, initialTypelist, initialCategory,
        initialTypecodeNodes);
    dialog.setPreferredSize(new Dimension(500, 400));
    dialog.pack();
    StudioUtilities.centerWindowInFrame(dialog, dialog.getOwner());
    dialog.setVisible(true);
    // Results are read from the dialog's state after setVisible returns.
    CategoryNode categoryNode = dialog.getCategoryNode();
    List<TypecodeNode> typecodeNodes = dialog.getTypecodeNodes();
    // Nothing is pasted unless the dialog yields both a category and a non-empty typecode list.
    if (categoryNode != null && typecodeNodes != null && !typecodeNodes.isEmpty()) {
      initActionGroupId();
      Object actionGroupId = getActionGroupId(e);
      // A new accumulator per run, so selections gathered by earlier runs are not carried into
      // this one.
      myPasteAction.setSelectionAccumulator(new ArrayList<>());
      TypecodeNode newCategoryTypecodeNode = dialog.getNewCategoryTypecodeNode();
      // A category typecode created in the dialog is pasted into the typelist before any
      // per-typecode paste.
      if (newCategoryTypecodeNode != null) {
        myPasteAction.run(Collections.singletonList(newCategoryTypecodeNode), typelistNode, actionGroupId);
      }
      for (TypecodeNode typecodeNode : typecodeNodes) {
        // Each target gets its own clone: three chosen typecodes yield three separate category
        // nodes, all under the same group id.
        myPasteAction.run(Collections.singletonList(categoryNode.clone()), typecodeNode, actionGroupId);
      }
    }
    // Runs after every invocation, even when nothing was pasted.
    if (myActionPerformedCallback != null) {
      myActionPerformedCallback.run();
    }
  }

  @Override
  public String getElementName() {
    return TypecodeNode.CATEGORYS.getElementName();
  }

  @Override
  public void setActionPerformedCallback(Runnable myActionPerformedCallback) {
    this.myActionPerformedCallback = myActionPerformedCallback;
  }
}
