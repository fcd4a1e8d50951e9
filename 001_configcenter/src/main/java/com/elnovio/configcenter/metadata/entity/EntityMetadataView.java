/*
 * Tree-table view for entity metadata with three columns (element, primary value, secondary
 * value), each sortable ascending or descending by its label. Each tree node gets an
 * EntityTableModel that the view listens to. The add actions depend on where they are shown: the
 * toolbar gets a single entity add action, the popup an add action group. Both also get duplicate,
 * override-aware remove and override actions. The toolbar adds filter, order-persisting,
 * collapse/expand and navigation actions, and the popup ends with navigate-to-source.
 */
package com.elnovio.configcenter.metadata.entity;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.MetadataView;
import com.elnovio.configcenter.metadata.OverrideAwareView;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.DuplicateAction;
import com.elnovio.configcenter.metadata.actions.FilterAction;
import com.elnovio.configcenter.metadata.actions.MetadataCollapseAllAction;
import com.elnovio.configcenter.metadata.actions.MetadataExpandAllAction;
import com.elnovio.configcenter.metadata.actions.NavigateToSourceAction;
import com.elnovio.configcenter.metadata.actions.OverrideAction;
import com.elnovio.configcenter.metadata.actions.OverrideAwareRemoveAction;
import com.elnovio.configcenter.metadata.actions.PersistOrderAction;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.table.TableModel;

public class EntityMetadataView extends OverrideAwareView {

  /**
   * The first column reports TreeTableModel as its class, which makes it the column that draws the
   * tree in an IntelliJ TreeTable.
   */
  private static final ColumnInfo[] ENTITY_COLUMNS =
      {
          new EntityTreeTableColumnInfo(StudioBundle.message("Metadata.Element"), 0) {
            public Class getColumnClass() {
              return TreeTableModel.class;
            }
          },
          new EntityTreeTableColumnInfo(StudioBundle.message("Metadata.PrimaryValue"), 1),
          new EntityTreeTableColumnInfo(StudioBundle.message("Metadata.SecondaryValue"), 2)
      };

  /**
   * Indexed by column and then by direction: [i][0] sorts column i by label ascending, and [i][1]
   * sorts it descending through reverseOrder.
   */
  private static final Comparator<PLXMLTreeNode>[][] ENTITY_COLUMN_SORTERS =
      new Comparator[][]{
          {
              new MetadataView.ColumnLabelComparator(ENTITY_COLUMNS[0]),
              Collections.<PLXMLTreeNode>reverseOrder(new MetadataView.ColumnLabelComparator(ENTITY_COLUMNS[0]))
          },
          {
              new MetadataView.ColumnLabelComparator(ENTITY_COLUMNS[1]),
              Collections.<PLXMLTreeNode>reverseOrder(new MetadataView.ColumnLabelComparator(ENTITY_COLUMNS[1]))
          },
          {
              new MetadataView.ColumnLabelComparator(ENTITY_COLUMNS[2]),
              Collections.<PLXMLTreeNode>reverseOrder(new MetadataView.ColumnLabelComparator(ENTITY_COLUMNS[2]))
          }
      };

  public EntityMetadataView(PLXMLNode rootNode, Document document, VirtualFile file, ActionPredicate editPredicate, IPLXMLNodeModificationContext modificationContext) {
    super(rootNode, document, file, editPredicate, modificationContext);
  }

  protected ColumnInfo[] getColumnInfos() {
    return ENTITY_COLUMNS;
  }

  public Comparator<PLXMLTreeNode>[][] getTreeTableColumnSorters() {
    return ENTITY_COLUMN_SORTERS;
  }

  public TableModel getTableModel(Object object, JTree tree, TreeTable treeTable) {
    if (object instanceof PLXMLTreeNode) {
      Object node = ((PLXMLTreeNode) object).getUserObject();
      // The last argument is true for nodes that are not PLXMLMutableTreeNode instances; the
      // modification context is wrapped before it is handed on.
      TableModel tableModel = new EntityTableModel((PLXMLNode) node, myDocument, myFile, myEditPredicate, tree, treeTable, wrapModificationContext(myModificationContext), !(object instanceof PLXMLMutableTreeNode));
      // The view registers itself so it receives table model events from every table model it
      // creates.
      tableModel.addTableModelListener(this);
      return tableModel;
    }
    // Objects that are not tree nodes use the superclass table model.
    return super.getTableModel(object, tree, treeTable);
  }

  @Override
  protected DefaultActionGroup createModifyActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, boolean isToolbar) {
    DefaultActionGroup actionGroup = new DefaultActionGroup();

    File ioFile = new File(myFile.getPath());
    // The toolbar gets a single add action, while the popup gets an action group listing the
    // individual add actions.
    if (isToolbar) {
      actionGroup.add(new EntityAddAction(tree, treeTable, editPredicate, document, ioFile));
    } else {
      actionGroup.add(new EntityAddActionGroup(tree, treeTable, editPredicate, document, ioFile));
    }
    actionGroup.add(new DuplicateAction(tree, treeTable, editPredicate, document));
    // The remove action is also kept in the myRemoveAction field.
    myRemoveAction = new OverrideAwareRemoveAction(tree, treeTable, editPredicate, document);
    actionGroup.add(myRemoveAction);
    actionGroup.add(new OverrideAction(tree, treeTable, editPredicate, document));
    return actionGroup;
  }

    @Override
    public DefaultActionGroup createToolbarActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, DataProvider dataProvider) {
        // Passes true as the toolbar flag, then separates the modify actions from the view
        // actions.
        DefaultActionGroup actionGroup = createActionGroup(tree, treeTable, editPredicate, document, true);
        actionGroup.addSeparator();

        FilterAction filterAction = new FilterAction(tree);
        configureFilterAction(filterAction);
        // The filter starts in the default option taken from the metadata editor settings.
        filterAction.toggleFilter(MetadataEditorSettings.getInstance().getDefaultFilterOption());
        actionGroup.add(filterAction);

      PersistOrderAction persistOrderAction = new PersistOrderAction(tree, myEditPredicate);
      actionGroup.add(persistOrderAction);

      actionGroup.add(new MetadataCollapseAllAction(dataProvider));
        actionGroup.add(new MetadataExpandAllAction(dataProvider));
      actionGroup.addSeparator();

        // Navigation actions get the edited file as a java.io.File built from the virtual file's
        // path.
        actionGroup.add(new NavigateToFileGroupAction(tree, new File(myFile.getPath())));
      actionGroup.add(new NavigateToTopEntityAction(myFile));
        return actionGroup;
    }

  @Override
  public DefaultActionGroup createPopupActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    DefaultActionGroup actionGroup = super.createPopupActionGroup(tree, treeTable, editPredicate, document);
    actionGroup.addSeparator();
    // Navigate-to-source is appended after all the superclass popup actions, behind a separator.
    actionGroup.add(new NavigateToSourceAction(tree, new File(myFile.getPath())));
    return actionGroup;
  }
}
