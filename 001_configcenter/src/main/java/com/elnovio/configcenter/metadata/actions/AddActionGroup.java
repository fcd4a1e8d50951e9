/*
 * A popup submenu titled from the "Action.AddNew" bundle message. Each call to getChildren asks
 * AddActionUtil for the add-node actions of the current tree selection. Nothing is cached, so the
 * submenu always reflects the selection at the moment it is shown.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.io.File;
import java.util.Collection;
import java.util.List;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AddActionGroup extends ActionGroup {

  protected final JTree myTree;
  protected final TreeTable myTreeTable;
  protected final ActionPredicate myEditPredicate;
  protected final Document myDocument;
  private final File myFile;
  protected final boolean myOverrideAware;
  private final boolean myTraverseParents;

  public AddActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file, boolean overrideAware, boolean traverseParents) {
    super(StudioBundle.message("Action.AddNew"), null, StudioIcons.ADD2);
    myTree = tree;
    myTreeTable = treeTable;
    myEditPredicate = editPredicate;
    myDocument = document;
    myFile = file;
    myOverrideAware = overrideAware;
    myTraverseParents = traverseParents;
    // Marking the group as a popup makes its children appear as a nested submenu rather than
    // inline.
    setPopup(true);
  }

  @NotNull
  public AnAction[] getChildren(@Nullable AnActionEvent e) {
    Collection<AnAction> result = null;

    List<PLXMLTreeNode> selectedNodes = TreeActionUtil.getSelectedTreeNodes(myTree);
    // Only a single selected node produces entries. Zero or several selected nodes pass null,
    // which gives an empty list.
    result = getAddActions(selectedNodes.size() == 1 ? selectedNodes.get(0) : null, myTree, myTreeTable, myEditPredicate, myDocument);

    // A null collection from an overriding getAddActions becomes an empty array.
    AnAction[] actions = result != null ? result.toArray(new AnAction[result.size()]) : new AnAction[0];

    if (actions == null) {
      throw new IllegalStateException("@NotNull method com/elnovio/configcenter/metadata/actions/AddActionGroup.getChildren must not return null");
    }
    return actions;
  }

  protected Collection<AnAction> getAddActions(PLXMLTreeNode selectedNode, JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    // Uses the same shared helper as AddAction, with this group's file and its override-aware and
    // parent-traversal flags.
    return AddActionUtil.INSTANCE.getAddActions(selectedNode, myTree, myTreeTable, myEditPredicate, myDocument, myFile, myOverrideAware, myTraverseParents);
  }
}
