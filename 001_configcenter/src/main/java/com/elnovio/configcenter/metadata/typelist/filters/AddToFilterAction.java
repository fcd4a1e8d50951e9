/*
 * Adds include or exclude entries for chosen typecodes to a typefilter of the typelist shown in
 * the tree. updateImpl enables the action only when the tree is editable and the typelist has a
 * direct typecode child with a non-empty code. runAction collects the selected typefilter and
 * typecodes, lets AddToFilterDialog confirm or change them, then builds one include or exclude
 * node per typecode. An OverrideAwarePasteAction inserts those nodes into the document. A
 * brand-new filter is pasted first, and both pastes share one group id.
 */
package com.elnovio.configcenter.metadata.typelist.filters;

import com.elnovio.commons.metadata.schema.typelists2.ExcludeNode;
import com.elnovio.commons.metadata.schema.typelists2.IncludeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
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
import javax.swing.tree.TreePath;

/**
 * Action that adds include or exclude entries for selected typecodes to a typefilter of the current typelist.
 */
public class AddToFilterAction extends AbstractTreeAction implements IAddNodeAction {
  /**
   * Picks both the node class built in runAction and the element name returned by getElementName.
   */
  public static enum FilterType {
    INCLUDE, EXCLUDE
  }

  private final FilterType myFilterType;
  private final File myFile;
  private final PasteAction myPasteAction;

  /**
   * Run at the end of every runAction, even when the dialog returned no typecodes and nothing was
   * inserted.
   */
  private Runnable myActionPerformedCallback;
  /**
   * Stays null until the first run that inserts nodes, then gets a fresh object for each such run.
   */
  private Object myGroupId;

  public AddToFilterAction(String text,
                           FilterType filterType,
                           JTree tree,
                           TreeTable treeTable,
                           ActionPredicate editPredicate,
                           Document document,
                           File file) {
    super(text, null, StudioIcons.ADD_FILTER, tree, editPredicate, document);
    myFilterType = filterType;
    myFile = file;
    // Does the actual document insertion for this action; only its template text is changed here.
    myPasteAction = new OverrideAwarePasteAction(tree, treeTable, editPredicate, document, file);
    final Presentation presentation = myPasteAction.getTemplatePresentation();
    presentation.setText(TypelistBundle.message("AddToFilter.Title"));
  }

  @Override
  public void updateImpl(AnActionEvent anActionEvent) {

    // only enable a menu item if the document has __at least one__ typecode
    boolean typecodeFound = false;
    // Only the root's direct children are searched, so typecodes nested deeper do not enable the
    // action.
    Object rootObject = myTree.getModel().getRoot();
    if (rootObject instanceof PLXMLTreeNode) {
      rootObject = ((PLXMLTreeNode) rootObject).getUserObject();

      if (rootObject instanceof TypelistNodeBase) {
        List<? extends PLXMLNode> nodes = ((TypelistNodeBase) rootObject).getChildren();

        for (PLXMLNode node : nodes) {
          if (node instanceof TypecodeNode) {
            TypecodeNode typecodeNode = (TypecodeNode) node;

            String code = typecodeNode.getCode();
            if (code != null && !code.isEmpty()) {
              typecodeFound = true;
              break;
            }
          }
        }
      }
    }

    // A null predicate counts as editable, so the found typecode alone decides.
    anActionEvent.getPresentation().setEnabled((myEditPredicate == null || myEditPredicate.isEditable()) && typecodeFound);
  }

  @Override
  protected Object getActionGroupId(AnActionEvent anActionEvent) {
    return myGroupId;
  }

  private void initActionGroupId() {
    // A new identity on each call lets the filter paste and the entry paste of one run share a
    // group id that differs from earlier runs.
    myGroupId = new Object();
  }

  @Override
  protected void runAction(AnActionEvent anActionEvent) {
    List<PLXMLTreeNode> selectedTreeNodes = getSelectedTreeNodes();

    // extract TypefilterNode and List<TypecodeNode>
    TypefilterNode filterNode = null;
    // A lone selected typefilter is preselected for the dialog and removed from the list. For
    // example, selecting just a filter leaves an empty typecode list for the dialog.
    if (selectedTreeNodes.size() == 1) {
      PLXMLTreeNode selectedNode = selectedTreeNodes.get(0);

      Object selectedUserObject = selectedNode.getUserObject();
      if (selectedUserObject instanceof TypefilterNode) {
        filterNode = (TypefilterNode) selectedUserObject;
        selectedTreeNodes.remove(0);
      }
    }

    List<TypecodeNode> typecodeNodes = new ArrayList<>();
    for (PLXMLTreeNode selectedNode : selectedTreeNodes) {
      Object selectedUserObject = selectedNode.getUserObject();

      if (selectedUserObject instanceof TypecodeNode) {
        typecodeNodes.add((TypecodeNode) selectedUserObject);
      }
    }

    // Show dialog
    final PLXMLTreeNode rootTreeNode = (PLXMLTreeNode) myTree.getModel().getRoot();
    // These casts rely on the root being a PLXMLTreeNode holding a TypelistNodeBase, the same
    // shape updateImpl checks before enabling the action.
    final TypelistNodeBase typelistFile = (TypelistNodeBase) rootTreeNode.getUserObject();

    AddToFilterDialog dialog = new AddToFilterDialog(typelistFile,
                                                     myFile,
                                                     filterNode,
                                                     typecodeNodes,
                                                     myFilterType);

    dialog.setPreferredSize(new Dimension(400,400));
    dialog.pack();
    StudioUtilities.centerWindowInFrame(dialog, dialog.getOwner());
    dialog.setVisible(true);

    // The filter and typecodes are re-read from the dialog, so its choices replace the ones taken
    // from the tree selection.
    filterNode = dialog.getTypefilterNode();
    typecodeNodes = dialog.getSelectedNodes();

    // With no typecodes left, nothing is pasted and the group id is left unchanged.
    if (typecodeNodes != null && !typecodeNodes.isEmpty()) {
      initActionGroupId();
      final Object actionGroupId = getActionGroupId(anActionEvent);
      
      // configure the action
      myPasteAction.setSelectionAccumulator(new ArrayList<TreePath>());

      // A filter with no parent is not yet in the document, so it is pasted under the typelist
      // before entries are added to it.
      if (filterNode.getParent() == null) {
        myPasteAction.run(Collections.<PLXMLNode>singletonList(filterNode),
                          typelistFile,
                          actionGroupId);
      }

      List<PLXMLNode> nodesToInsert = new ArrayList<>();
      for (TypecodeNode typecodeNode : typecodeNodes) {
        // Each entry copies only the typecode's code attribute. For example, three selected
        // typecodes under INCLUDE give three IncludeNodes.
        switch (myFilterType) {
          case INCLUDE:
            IncludeNode includeNode = new IncludeNode();
            includeNode.setAttributeValue(IncludeNode.CODE, typecodeNode.getCode());
            nodesToInsert.add(includeNode);
            break;
          case EXCLUDE:
            ExcludeNode excludeNode = new ExcludeNode();
            excludeNode.setAttributeValue(ExcludeNode.CODE, typecodeNode.getCode());
            nodesToInsert.add(excludeNode);
            break;
        }
      }

      // Pasting happens only when at least one entry was built.
      if (!nodesToInsert.isEmpty()) {
        myPasteAction.run(nodesToInsert, filterNode, actionGroupId);
      }
    }

    if (myActionPerformedCallback != null) {
      myActionPerformedCallback.run();
    }
  }

  @Override
  public String getElementName() {
    // Maps the filter type to the child element name that this action adds.
    switch (myFilterType) {
      case INCLUDE:
        return TypefilterNode.INCLUDES.getElementName();
      case EXCLUDE:
        return TypefilterNode.EXCLUDES.getElementName();
    }
    return null;
  }

  @Override
  public void setActionPerformedCallback(Runnable runnable) {
    myActionPerformedCallback = runnable;
  }
}
