/*
 * Renumbers typecode priorities so they follow the order in which the typecodes appear under the
 * tree's root, spaced by PRIORITY_INCREMENT, and then switches the view to ascending priority. All
 * new values go through one OverrideAwareSetAttributeValueAction, driven by a synthetic event. The
 * action is enabled only when there is no edit predicate or the predicate reports the document
 * editable.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.ISortedTreeTableModel;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AbstractTreeAction;
import com.elnovio.configcenter.metadata.table.OverrideAwareSetAttributeValueAction;
import com.elnovio.configcenter.metadata.table.SetAttributeValueAction;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;

public class RegeneratePrioritiesAction extends AbstractTreeAction {

  /**
   * Shared placeholder presentation for the synthetic event built in runAction.
   */
  private static final Presentation DUMMY_PRESENTATION = new Presentation();
  /**
   * Gap between consecutive renumbered priorities; it leaves free values between neighbours, so
   * TypecodePriorityDropTargetListener can place dropped typecodes without shifting others.
   */
  private static final int PRIORITY_INCREMENT = 10;
  protected final TreeTable myTreeTable;

  public RegeneratePrioritiesAction(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    super(TypelistBundle.message("RegeneratePriorities.Title"), null, StudioIcons.ITERATOR_SORT,
        tree, editPredicate, document);
    myTreeTable = treeTable;
  }

  @Override
  protected void updateImpl(AnActionEvent e) {
    e.getPresentation().setEnabled(myEditPredicate == null || myEditPredicate.isEditable());
  }

  @Override
  protected void runAction(AnActionEvent e) {
    // The tree model must implement ISortedTreeTableModel; the root's children are read in the
    // order the root enumerates them.
    ISortedTreeTableModel sortedTreeModel = (ISortedTreeTableModel) myTree.getModel();
    int priority = 0;
    List<PLXMLNode> nodes = new ArrayList<PLXMLNode>();
    List<String> values = new ArrayList<String>();
    for (Enumeration<PLXMLTreeNode> children = ((PLXMLTreeNode) sortedTreeModel.getRoot()).children();
         children.hasMoreElements(); ) {
      PLXMLTreeNode child = children.nextElement();
      Object uo = child.getUserObject();
      // Only typecode children use up a priority: three typecodes with another kind of node
      // between them get 10, 20 and 30.
      if (uo instanceof TypecodeNode) {
        priority += PRIORITY_INCREMENT;
        nodes.add((TypecodeNode) uo);
        values.add(Integer.toString(priority));
      }
    }
    // The data context holds only a fresh object under the group id key; the event has no input
    // event and no modifiers.
    Map<String, Object> dataId2data = Collections.<String, Object>singletonMap(DATA_KEY_GROUP_ID.getName(), new Object());
    DataContext dataContext = SimpleDataContext.getSimpleContext(dataId2data, null);
    AnActionEvent actionEvent = new AnActionEvent(null, dataContext, "unknown", DUMMY_PRESENTATION, null, 0);
    SetAttributeValueAction action = new OverrideAwareSetAttributeValueAction(nodes, TypecodeNode.PRIORITY.getAttributeName(),
        values, myDocument, myTree, myTreeTable);
    // Every typecode gets a value in this one call, including any whose priority already matched.
    action.actionPerformed(actionEvent);

    // Sorting by ascending priority shows the rows in the order just numbered; the current
    // permanent-sorting flag is kept.
    sortedTreeModel.setSorter(TypelistMetadataView.TYPELIST_PRIORITY_COLUMN_SORTER_ASC,
        sortedTreeModel.isPermanentSorting());
  }
}
