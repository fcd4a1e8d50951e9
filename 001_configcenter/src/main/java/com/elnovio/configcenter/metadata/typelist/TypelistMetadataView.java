/*
 * Configures the tree-table editor for typelist files, with Element, Code, Name and Priority
 * columns, a fixed width and an ascending/descending sorter pair per column, and a detail table
 * model for the selected node. It resolves XML tags back to typecode or typefilter nodes and
 * builds the toolbar, popup and modify action groups. The typecode localization model is kept in a
 * field and handed to the remove action by both the setter and createModifyActionGroup, so the two
 * can be called in either order. Dragging rows is turned on only while a priority sorter is
 * active.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.ISortedTreeTableModel;
import com.elnovio.configcenter.metadata.MetadataView;
import com.elnovio.configcenter.metadata.OverrideAwareView;
import com.elnovio.configcenter.metadata.PLXMLMutableTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.DuplicateAction;
import com.elnovio.configcenter.metadata.actions.ElementFilterAction;
import com.elnovio.configcenter.metadata.actions.FilterAction;
import com.elnovio.configcenter.metadata.actions.MetadataCollapseAllAction;
import com.elnovio.configcenter.metadata.actions.MetadataExpandAllAction;
import com.elnovio.configcenter.metadata.actions.NavigateToSourceAction;
import com.elnovio.configcenter.metadata.actions.OverrideAction;
import com.elnovio.configcenter.metadata.actions.PersistOrderAction;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.elnovio.configcenter.metadata.typelist.localization.TypecodeL10NModel;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.util.ui.ColumnInfo;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.table.TableModel;

public class TypelistMetadataView extends OverrideAwareView {

  /**
   * Column order is significant: TYPELIST_COLUMN_WIDTHS and the rows of TYPELIST_COLUMN_SORTERS
   * are indexed the same way, so adding or moving a column means updating all three arrays
   * together.
   */
  private static final ColumnInfo[] TYPELIST_COLUMNS = {
      new TypelistTreeTableColumnInfo(TypelistBundle.message("MetadataView.Columns.Element"), 0) {
        public Class getColumnClass() {
          return TreeTableModel.class; // this makes the TreeTableTree renderer kick in
        }
      },
      new TypelistTreeTableColumnInfo(TypelistBundle.message("MetadataView.Columns.Code"), 1),
      new TypelistTreeTableColumnInfo(TypelistBundle.message("MetadataView.Columns.Name"), 2),
      new TypelistPriorityTreeTableColumnInfo()
  };

  /**
   * One entry per column in TYPELIST_COLUMNS order; the first three carry -1 and only the priority
   * column gets a fixed value of 24.
   */
  private static final int[] TYPELIST_COLUMN_WIDTHS = new int[]{-1, -1, -1, 24};

  /**
   * Stays null until setTypecodeL10NModel is called, in which case the remove action is given
   * null.
   */
  private TypecodeL10NModel myTypecodeL10NModel;

  /**
   * If the remove action already exists it is updated here; otherwise createModifyActionGroup
   * passes this model when it builds the action later.
   */
  public void setTypecodeL10NModel(TypecodeL10NModel typecodeL10NModel) {
    myTypecodeL10NModel = typecodeL10NModel;
    if (myRemoveAction != null) {
      ((TypelistRemoveAction) myRemoveAction).setTypecodeL10NModel(myTypecodeL10NModel);
    }
  }

  /**
   * Orders typecode nodes ahead of every other node, treats any two non-typecode nodes as equal,
   * and orders two typecodes by their priority attribute through compareValues.
   */
  private static class TypecodePriorityComparator implements Comparator<PLXMLTreeNode> {

    @Override
    public int compare(PLXMLTreeNode o1, PLXMLTreeNode o2) {
      Object uo1 = o1.getUserObject();
      Object uo2 = o2.getUserObject();

      if (uo1 instanceof TypecodeNode && !(uo2 instanceof TypecodeNode)) {
        return -1; // Typecode nodes show up at the top of the typelist
      } else if (!(uo1 instanceof TypecodeNode) && uo2 instanceof TypecodeNode) {
        return 1;
      }

      // Once the mixed cases have returned, either both nodes are typecodes or neither is, so the
      // casts below only run when both are TypecodeNode.
      if (!(uo1 instanceof TypecodeNode) && !(uo2 instanceof TypecodeNode)) {
        return 0;
      }

      Integer p1 = ((TypecodeNode) uo1).getPriority();
      Integer p2 = ((TypecodeNode) uo2).getPriority();

      return compareValues(p1, p2);
    }

  }

  /**
   * treeTableSortingChanged recognises the priority sort by reference, so these exact instances
   * must be the ones placed in TYPELIST_COLUMN_SORTERS; an equivalent new comparator would not
   * enable dragging.
   */
  static final Comparator<PLXMLTreeNode> TYPELIST_PRIORITY_COLUMN_SORTER_ASC = new TypecodePriorityComparator();
  static final Comparator<PLXMLTreeNode> TYPELIST_PRIORITY_COLUMN_SORTER_DESC = Collections.reverseOrder(TYPELIST_PRIORITY_COLUMN_SORTER_ASC);

  /**
   * Row i holds the sorters for column i, with index 0 ascending and index 1 descending. Because
   * the descending priority sorter is a full reversal, it also moves typecode nodes below the
   * non-typecode nodes.
   */
  @SuppressWarnings("unchecked")
  private static final Comparator<PLXMLTreeNode>[][] TYPELIST_COLUMN_SORTERS = new Comparator[][]{
      {
          new ColumnLabelComparator(TYPELIST_COLUMNS[0]),
          Collections.reverseOrder(new ColumnLabelComparator(TYPELIST_COLUMNS[0]))
      }, {
          new ColumnLabelComparator(TYPELIST_COLUMNS[1]),
          Collections.reverseOrder(new ColumnLabelComparator(TYPELIST_COLUMNS[1]))
      }, {
          new ColumnLabelComparator(TYPELIST_COLUMNS[2]),
          Collections.reverseOrder(new ColumnLabelComparator(TYPELIST_COLUMNS[2]))
      }, {
          TYPELIST_PRIORITY_COLUMN_SORTER_ASC,
          TYPELIST_PRIORITY_COLUMN_SORTER_DESC
      }
  };

  public TypelistMetadataView(PLXMLNode rootNode, final Document document, VirtualFile file, ActionPredicate editPredicate, IPLXMLNodeModificationContext modificationContext) {
    super(rootNode, document, file, editPredicate, modificationContext);
  }

  protected ColumnInfo[] getColumnInfos() {
    return TYPELIST_COLUMNS;
  }

  @Override
  public int[] getTreeTableColumnWidths() {
    return TYPELIST_COLUMN_WIDTHS;
  }


  public Comparator<PLXMLTreeNode>[][] getTreeTableColumnSorters() {
    return TYPELIST_COLUMN_SORTERS;
  }

  /**
   * For a tree node, the detail table edits that node's PLXMLNode, and the final flag is true when
   * the node is not a PLXMLMutableTreeNode. The view subscribes to table changes before returning
   * the model; other objects are left to the superclass.
   */
  public TableModel getTableModel(Object object, final JTree tree, final TreeTable treeTable) {
    if (object instanceof PLXMLTreeNode) {
      Object node = ((PLXMLTreeNode) object).getUserObject();
      final TableModel tableModel = new TypelistTableModel((PLXMLNode) node, myDocument, myFile, myEditPredicate, tree, treeTable,
          wrapModificationContext(myModificationContext), !(object instanceof PLXMLMutableTreeNode));
      tableModel.addTableModelListener(this);
      return tableModel;
    } else {
      return super.getTableModel(object, tree, treeTable);
    }
  }

  /**
   * A typecode tag is looked up by its code attribute through the root typelist and that result is
   * returned directly. A typefilter tag is matched by a case-insensitive scan of names, so "Foo"
   * finds a filter named "foo". A missing attribute or an unmatched typefilter falls through to
   * the superclass.
   */
  public PLXMLNode findNode(XmlTag xmlTag) {
    String tagName = xmlTag.getName();
    if (TypecodeNode.ELEMENT_NAME.getLocalPart().equals(tagName)) {
      String value = xmlTag.getAttributeValue(TypecodeNode.CODE.getAttributeName());
      if (value != null) {
        return ((TypelistNodeBase) myTreeRoot.getUserObject()).getTypecode(value);
      }
    } else if (TypefilterNode.ELEMENT_NAME.getLocalPart().equals(tagName)) {
      String value = xmlTag.getAttributeValue(TypefilterNode.NAME.getAttributeName());
      if (value != null) {
        for (TypefilterNode typefilterNode : ((TypelistNodeBase) myTreeRoot.getUserObject()).getTypefilters()) {
          if (value.equalsIgnoreCase(typefilterNode.getName())) {
            return typefilterNode;
          }
        }
      }
    }
    return super.findNode(xmlTag);
  }

  /**
   * The toolbar gets a single add action while other callers get an add action group. The remove
   * action is kept in a field so a later setTypecodeL10NModel can still reach it.
   */
  protected DefaultActionGroup createModifyActionGroup(final JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, boolean isToolbar) {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    File ioFile = new File(myFile.getPath());
    if (isToolbar) {
      actionGroup.add(new TypelistAddAction(tree, treeTable, editPredicate, document, ioFile));
    } else {
      actionGroup.add(new TypelistAddActionGroup(tree, treeTable, editPredicate, document, ioFile));
    }
    actionGroup.add(new DuplicateAction(tree, treeTable, editPredicate, document));
    myRemoveAction = new TypelistRemoveAction(tree, treeTable, editPredicate, document);
    ((TypelistRemoveAction) myRemoveAction).setTypecodeL10NModel(myTypecodeL10NModel);
    actionGroup.add(myRemoveAction);
    actionGroup.add(new OverrideAction(tree, treeTable, editPredicate, document));
    return actionGroup;
  }

  /**
   * Adds typecode and typefilter element filters on top of those the superclass configures.
   */
  protected void configureFilterAction(FilterAction filterAction) {
    super.configureFilterAction(filterAction);
    filterAction.addFilter(new ElementFilterAction(TypecodeNode.ELEMENT_NAME.getLocalPart()));
    filterAction.addFilter(new ElementFilterAction(TypefilterNode.ELEMENT_NAME.getLocalPart()));
  }

  /**
   * The filter starts in the default option from the editor settings, and separators split editing
   * and filtering actions from the navigation actions.
   */
  public DefaultActionGroup createToolbarActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, DataProvider dataProvider) {
    DefaultActionGroup actionGroup = createActionGroup(tree, treeTable, editPredicate, document, true);

    actionGroup.addSeparator();

    FilterAction filterAction = new FilterAction(tree);
    configureFilterAction(filterAction);
    filterAction.toggleFilter(MetadataEditorSettings.getInstance().getDefaultFilterOption());
    actionGroup.add(filterAction);

    PersistOrderAction persistOrderAction = new PersistOrderAction(tree, myEditPredicate);
    actionGroup.add(persistOrderAction);

    // Regenerating priorities is followed by reapplying the drag rule for the model's current
    // sorter. This step casts the tree model to ISortedTreeTableModel.
    actionGroup.add(new RegeneratePrioritiesAction(tree, treeTable, editPredicate, document) {
      protected void runAction(AnActionEvent e) {
        super.runAction(e);

        ISortedTreeTableModel sortedTreeModel = (ISortedTreeTableModel) myTree.getModel();
        treeTableSortingChanged(myTreeTable, sortedTreeModel.getSorter());

      }
    });

    actionGroup.add(new MetadataCollapseAllAction(dataProvider));
    actionGroup.add(new MetadataExpandAllAction(dataProvider));

    actionGroup.addSeparator();

    actionGroup.add(new NavigateToFileGroupAction(tree, new File(myFile.getPath())));
    actionGroup.add(new NavigateToTopTypelistAction(myFile));
    return actionGroup;
  }

  /**
   * Adds a source-navigation entry below the superclass's popup items.
   */
  public DefaultActionGroup createPopupActionGroup(JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document) {
    DefaultActionGroup actionGroup = super.createPopupActionGroup(tree, treeTable, editPredicate, document);
    actionGroup.addSeparator();
    actionGroup.add(new NavigateToSourceAction(tree, new File(myFile.getPath())));
    return actionGroup;
  }

  /**
   * Compares sorters by reference; for example, sorting by the Code column uses a
   * ColumnLabelComparator and disables dragging, while either priority constant enables it.
   */
  static void treeTableSortingChanged(TreeTable treeTable, Comparator<PLXMLTreeNode> sorter) {
    if (sorter == TYPELIST_PRIORITY_COLUMN_SORTER_ASC || sorter == TYPELIST_PRIORITY_COLUMN_SORTER_DESC) {
      treeTable.setDragEnabled(true);
    } else {
      // Dragging is only enabled while the tree is sorted by priority
      treeTable.setDragEnabled(false);
    }
  }

}
