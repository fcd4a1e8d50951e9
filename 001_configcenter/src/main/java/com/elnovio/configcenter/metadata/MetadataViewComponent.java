/*
 * Builds an editor panel for an XML-backed metadata document. A tree table of nodes sits beside a
 * property table for the one selected node, with an optional text area above it for that node's
 * text value. Selecting a tree row asks the view for a table model, commits and disposes the old
 * model, swaps in the new one and shows or hides the text area. Editor adaptors map screen points
 * in either table to PSI positions in the source file, so ctrl-click navigation works there. While
 * either table has focus, editor-action shortcuts are lifted from the active keymap and replayed
 * by key listeners until focus leaves.
 */
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.metadata.actions.AddNodeAction;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.metadata.table.MetadataTableModel;
import com.elnovio.configcenter.metadata.table.OverrideAwareTableModel;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.codeInsight.documentation.actions.ShowQuickDocInfoAction;
import com.intellij.codeInsight.hint.actions.ShowContainerInfoAction;
import com.intellij.codeInsight.hint.actions.ShowImplementationsAction;
import com.intellij.codeInsight.hint.actions.ShowParameterInfoAction;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction;
import com.intellij.codeInsight.navigation.actions.GotoImplementationAction;
import com.intellij.codeInsight.navigation.actions.GotoTypeDeclarationAction;
import com.intellij.find.actions.FindInPathAction;
import com.intellij.find.actions.FindUsagesAction;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.ide.CopyProvider;
import com.intellij.ide.CutProvider;
import com.intellij.ide.DataManager;
import com.intellij.ide.IdeEventQueue;
import com.intellij.ide.PasteProvider;
import com.intellij.ide.TreeExpander;
import com.intellij.ide.actions.CollapseAllAction;
import com.intellij.ide.actions.CopyAction;
import com.intellij.ide.actions.CutAction;
import com.intellij.ide.actions.DeleteAction;
import com.intellij.ide.actions.ExpandAllAction;
import com.intellij.ide.actions.GotoClassAction;
import com.intellij.ide.actions.GotoFileAction;
import com.intellij.ide.actions.GotoSymbolAction;
import com.intellij.ide.actions.PasteAction;
import com.intellij.ide.actions.RedoAction;
import com.intellij.ide.actions.UndoAction;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.actionSystem.EditorAction;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.keymap.Keymap;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiDocumentManagerImpl;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.TreeCopyProvider;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.UsageView;
import com.intellij.util.ui.tree.TreeUtil;

import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.PlainDocument;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Panel and navigation target for one metadata document. dispose must be called to remove the
 * global event dispatcher registered in createUI and to dispose a disposable tree table model
 * supplied by the view.
 */
public class MetadataViewComponent extends JPanel implements Disposable, INodeNavigationHandler {
  /**
   * Property name watched on the tree. When it fires with a non-null new value, the property table
   * later selects and starts editing row 0, column 1, the first value cell of the freshly shown
   * node.
   */
  public static final String PROPERTY_NEW_TREE_NODE = "com.elnovio.configcenter.metadata.PROPERTY_NEW_TREE_NODE";

  /**
   * Shared presentation handed to the synthetic AnActionEvents built by processKeyboardShortcut
   * and the Ctrl+Enter handler. Its enabled flag, as set by beforeActionPerformedUpdate, decides
   * whether an action runs.
   */
  private static final Presentation DUMMY_PRESENTATION = new Presentation();

  /**
   * Pixel height of every row in both the tree table and the property table.
   */
  private static final int ROW_HEIGHT = 23;
  /**
   * Horizontal pixel boundary of the tree table's left margin. Ctrl-clicks left of it (below the
   * first row) go to the tree for expand and collapse instead of navigation. It is also passed as
   * the x offset of the tree table's ctrl-mouse handler.
   */
  private static final int TREE_LEFT_SIDE = 20;

  /**
   * Action classes whose shortcuts updateKeymap captures and processEditorActionKeyEvent replays
   * by hand. The array order is the order in which a key event is offered to them.
   */
  private static final Class<?>[] EDITOR_ACTIONS = {
    CutAction.class,
    CopyAction.class,
    PasteAction.class,
    UndoAction.class,
    RedoAction.class,
    CollapseAllAction.class,
    ExpandAllAction.class,
    DeleteAction.class
  };

  /**
   * Exact-class lookup for EDITOR_ACTIONS, used by updateKeymap. A subclass of a listed class is
   * not in this set; it is still captured if it is an EditorAction outside ALLOWED_ACTIONS.
   */
  private static final Set<Class<?>> EDITOR_ACTION_SET = new HashSet<Class<?>>(Arrays.asList(EDITOR_ACTIONS));

  // Editor actions whose shortcuts are kept while this component has focus
  private static final Set<Class<?>> ALLOWED_ACTIONS = new HashSet<Class<?>>(Arrays.asList(
    new Class<?>[] {
      FindUsagesAction.class,
      GotoClassAction.class,
      GotoFileAction.class,
      GotoSymbolAction.class,
      GotoDeclarationAction.class,
      GotoImplementationAction.class,
      GotoTypeDeclarationAction.class,
      ShowQuickDocInfoAction.class,
      ShowParameterInfoAction.class,
      ShowContainerInfoAction.class,
      ShowImplementationsAction.class,
      FindInPathAction.class
    }));

  /**
   * Supplies the tree table model, table models, column widths and sorters, action groups,
   * transfer handler and node lookups; the component delegates all content decisions to it.
   */
  private final MetadataView myView;
  /**
   * Passed unchanged to actions, the transfer handler and AddNodeAction. Its only direct use here
   * is the validation-info check.
   */
  private final AbstractMetadataController myController;
  /**
   * Document of the edited file. It is passed to actions and is the fallback editor document when
   * the tree table's ctrl-mouse handler has no editor for the mouse point.
   */
  private final Document myDocument;
  /**
   * Used each time a project is needed, through ProjectUtil.guessProjectForFile.
   */
  private VirtualFile myFile;
  protected NavigableTreeTable myTreeTable;
  protected JBScrollPane myTreeTableScrollPane;
  /**
   * Ctrl-mouse handler for the tree table. It stays null until addTreeTableCtrlMouseHandler runs
   * near the end of createUI, so getData and hasGotoTargetElements check it for null.
   */
  protected MultidocumentCtrlMouseHandler myTreeTableCtrlMouseHandler;
  protected NavigableTable myTable;
  protected JBScrollPane myTableScrollPane;
  /**
   * Ctrl-mouse handler for the property table, set by addTreeCtrlMouseHandler.
   * NavigableTable.getData returns no editor while it is null.
   */
  protected MultidocumentCtrlMouseHandler myTableCtrlMouseHandler;
  protected DefaultActionGroup myToolbarActions;
  /**
   * Set by dispose. navigateTo, navigateToElement and both editor adaptors read it through
   * isDisposed.
   */
  private boolean myDisposed;
  /**
   * Last node shown in the property table, or null when zero or several tree rows are selected.
   * The table model is replaced only when the new selection differs from this by identity.
   */
  private Object mySelectedPathComponent;
  private CopyProvider myCopyProvider;
  private CutProvider myCutProvider;
  private PasteProvider myPasteProvider;
  private TreeExpander myTreeExpander;
  private JSplitPane myRightSplitPane;
  private JTextArea myTextArea;
  private JBScrollPane myTextAreaComponent;
  private MetadataTreeCellRenderer myTreeCellRenderer;
  /**
   * Action id to the shortcuts that updateKeymap removed from the active keymap. restoreKeymap
   * adds them back and clears the map.
   */
  private Map<String, Shortcut[]> myEditorActionMap = new HashMap<String, Shortcut[]>();
  /**
   * For each EDITOR_ACTIONS class, the registered action instance found for it during the last
   * updateKeymap. It is empty while neither table has focus.
   */
  private Map<Class<?>, AnAction> myActionInstanceMap = new HashMap<Class<?>, AnAction>();
  /**
   * Shortcuts recorded alongside myActionInstanceMap, keyed the same way. processKeyboardShortcut
   * matches key events against them.
   */
  private Map<Class<?>, Shortcut[]> myActionShortcutsMap = new HashMap<Class<?>, Shortcut[]>();
  /**
   * Global dispatcher that ends property-table editing on outside clicks and before Ctrl+S or
   * Ctrl+F9. It is registered in createUI and removed in dispose.
   */
  private IdeEventQueue.EventDispatcher myEventDispatcher;
  private static final LogicalPosition DUMMY_POSITION = new LogicalPosition(0, 0);
  /**
   * Returned by both adaptors' logicalPositionToXY when a position maps to no visible cell.
   */
  private static final Point DUMMY_POINT = new Point(0, 0);

  /**
   * The whole UI is built here. The view must already be able to hand out models, and overridden
   * create or add hooks in a subclass run before that subclass's own field initializers.
   */
  public MetadataViewComponent(MetadataView view, AbstractMetadataController controller, Document document, VirtualFile file) {
    myView = view;
    myController = controller;
    myDocument = document;
    myFile = file;
    createUI();
  }

  /**
   * Returns the controller only when it also implements the validation interface; otherwise null,
   * which is what the tree cell renderer then receives.
   */
  protected INodeValidationInfoProvider getNodeValidationInfoProvider() {
    if (myController instanceof INodeValidationInfoProvider) {
      return (INodeValidationInfoProvider) myController;
    }
    return null;
  }

  /**
   * Linear scan used by createUI to detect the -1 width sentinel; an empty array yields false.
   */
  private boolean containsInt(int[] a, int i)
  {
    for(int k : a)
    {
      if(k == i)
        return true;
    }
    return false;
  }

  /**
   * Factory hook for subclasses. createUI calls it first, because the property table's constructor
   * reads myTreeTable.
   */
  protected NavigableTreeTable createNavigableTreeTable() {
    return new NavigableTreeTable();
  }

  @SuppressWarnings("serial")
  protected NavigableTable createNavigableTable() {
    return new NavigableTable();
  }

  /**
   * Step order matters here. The tree table is built before the property table, and both are built
   * before the text area; the text area exists before the final row-0 selection fires the listener
   * that uses it. Ctrl-mouse handlers come after the scroll panes they wrap.
   */
  protected void createUI() {
    setLayout(new BorderLayout());

    // Create tree table
    myTreeTable = createNavigableTreeTable();
    // The renderer is created after myTreeTable is assigned, because createTreeCellRenderer passes
    // the tree table to it.
    myTreeCellRenderer = createTreeCellRenderer();
    myTreeTable.setTreeCellRenderer(myTreeCellRenderer);

    myTreeTable.getColumnModel().setColumnMargin(1);
    myTreeTable.setShowVerticalLines(true);

    myTreeTable.setRowHeight(ROW_HEIGHT);

    // Calculate column widths
    int[] treeTableColumnWidths = myView.getTreeTableColumnWidths();

    // Null widths, or any -1 entry, means some column has no fixed width, so later columns absorb
    // resizing. Otherwise every listed column is fixed and auto-resize is off. For example, {200,
    // -1, 80} gives subsequent-column mode, with the middle column left at its default.
    if ((treeTableColumnWidths == null) || containsInt( treeTableColumnWidths, -1)) {
      myTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    } else {
      myTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    if (treeTableColumnWidths != null) {
      Enumeration<TableColumn> tableColumns = myTreeTable.getColumnModel().getColumns();

      // Widths are paired with columns in column-model order. Surplus widths are ignored once
      // columns run out, and surplus columns keep their default width.
      for (int columnWidth : treeTableColumnWidths) {
        if (!tableColumns.hasMoreElements()) {
          break;
        }

        TableColumn column = tableColumns.nextElement();

        if (columnWidth != -1) {
          // Both width and preferred width are set, so the value holds when the table lays out
          // again.
          column.setWidth(columnWidth);
          column.setPreferredWidth(columnWidth);
        }
      }
    }

    // Make the columns sortable
    final TreeTableTree treeTableTree = myTreeTable.getTree();
    // One entry per model column, each a pair of comparators; a null entry makes that column
    // unsortable. The header renderer shows index 0 as the ascending direction.
    final Comparator<PLXMLTreeNode>[][] treeTableColumnSorters = myView.getTreeTableColumnSorters();

    if ((treeTableColumnSorters != null) && (treeTableColumnSorters.length > 0)) {
      for (Enumeration<TableColumn> tableColumns = myTreeTable.getColumnModel().getColumns(); tableColumns.hasMoreElements();) {
        TableColumn column = tableColumns.nextElement();

        // Every column gets the sort-aware header renderer, including unsortable ones, which
        // simply get no arrow.
        column.setHeaderRenderer(new SortButtonTableHeaderRenderer(treeTableTree, myView));
      }

      myTreeTable.getTableHeader().addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {
          TreeModel treeModel = treeTableTree.getModel();

          if (treeModel instanceof ISortedTreeTableModel) {
            JTableHeader tableHeader = (JTableHeader) evt.getSource();
            JTable table = tableHeader.getTable();
            // columnAtPoint returns -1 when the click lies right of the last column.
            int columnIndex = tableHeader.columnAtPoint(evt.getPoint());

            if (columnIndex != -1) {
              // The header index is converted to a model index, so sorting follows the column's
              // content even after columns are dragged into a new order.
              columnIndex = table.convertColumnIndexToModel(columnIndex);

              // Clicks on columns beyond the sorter array are ignored, as are columns whose pair
              // is null.
              if ((columnIndex >= 0) && (columnIndex < treeTableColumnSorters.length)) {
                Comparator<PLXMLTreeNode>[] columnSorter = treeTableColumnSorters[columnIndex];

                if (columnSorter != null) {
                  ISortedTreeTableModel sortedTreeModel = (ISortedTreeTableModel) treeModel;
                  Comparator<PLXMLTreeNode> oldColumnSorter = sortedTreeModel.getSorter();
                  Comparator<PLXMLTreeNode> newColumnSorter = null;

                  // Toggles between the pair. A column not currently sorting starts with index 0;
                  // a second click switches to index 1; a third goes back to 0.
                  if (oldColumnSorter == columnSorter[0]) {
                    newColumnSorter = columnSorter[1];
                  } else {
                    newColumnSorter = columnSorter[0];
                  }

                  // Routed through an overridable hook, so subclasses can change how a sorter is
                  // applied.
                  changeTreeTableSorting(sortedTreeModel, newColumnSorter);
                }
              }
            }
          }
        }
      });
    }

    // Reset before the property table is built, because NavigableTable's constructor requests the
    // model for this value.
    mySelectedPathComponent = null;

    // Create regular table
    myTable = createNavigableTable();
    // JTable client property that makes the table stop cell editing when focus moves elsewhere.
    myTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    myTable.setRowHeight(ROW_HEIGHT);
    // Disables focus traversal keys, so Tab reaches processKeyBinding and drives the row-to-row
    // editing in NavigableTable.
    myTable.setFocusTraversalKeysEnabled(false);

    // Synchronize the tree table and the regular table
    treeTableTree.addTreeSelectionListener(new TreeSelectionListener() {
      // Runs on every tree selection change. It does the full model swap only when the single
      // selected node changed, so a reselection of the same node keeps the table's edit state.
      public void valueChanged(TreeSelectionEvent e) {
        TableModel tableModel;

        // Get new model
        Object selectedPathComponent = (treeTableTree.getSelectionCount() == 1) ? treeTableTree.getLastSelectedPathComponent() : null;

        // The view is asked for a model on every event, but the result is used only when the
        // selected node changed.
        tableModel = myView.getTableModel(selectedPathComponent, treeTableTree, myTreeTable);

        // Only switch the table when the selected node changed
        if (selectedPathComponent != mySelectedPathComponent) {
          // Recorded before the swap, so a nested selection event fired while disposing or
          // replacing the model sees the new node and does not swap again.
          mySelectedPathComponent = selectedPathComponent;

          // Commit pending text changes of the old model before replacing it
          TableModel oldTableModel = myTable.getModel();

          // Text typed into the text area belongs to the old model, so it is committed before that
          // model is replaced.
          if (oldTableModel instanceof MetadataTableModel) {
            ((MetadataTableModel) oldTableModel).commitTextValueChange();
          }

          // Dispose previous model while the table still holds it, so an edit that its cell
          // editors stop is written into it rather than dropped by setModel
          if (oldTableModel instanceof Disposable) {
            ((Disposable) oldTableModel).dispose();
          }

          myTable.setModel(tableModel);

          // Update the text area (if present)
          javax.swing.text.Document textValueDocument = null;

          // Only a MetadataTableModel can supply a text value document; any other model leaves the
          // text area hidden.
          if (tableModel instanceof MetadataTableModel) {
            textValueDocument = ((MetadataTableModel) tableModel).getTextValueDocument();
          }

          if (textValueDocument != null) {
            myTextArea.setDocument(textValueDocument);
            // The text area follows the model's read-only flag, so read-only nodes show their text
            // without allowing edits.
            myTextArea.setEnabled(!((MetadataTableModel) tableModel).isReadonly());
            showTextArea();
          } else {
            // A fresh empty document detaches the text area from the previous model's document, so
            // later typing cannot reach it.
            myTextArea.setDocument(new PlainDocument());
            hideTextArea();
          }
        }
      }
    });

    // Triggered by whatever code puts PROPERTY_NEW_TREE_NODE on the tree; the new value only has
    // to be non-null.
    treeTableTree.addPropertyChangeListener(PROPERTY_NEW_TREE_NODE, new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        Object object = evt.getNewValue();

        if (object != null) {
          // Initiate edit after table, tree behavior, etc. have settled down
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              // With an empty table there is nothing to edit. Otherwise row 0, column 1 is edited
              // with the same select, focus, edit and transfer-focus sequence that Tab navigation
              // uses.
              if (myTable.getRowCount() > 0) {
                myTable.changeSelection(0, 1, false, false);
                myTable.requestFocusInWindow();
                myTable.editCellAt(0, 1);
                myTable.transferFocus();
              }
            }
          });
        }
      }
    });

    // Add mouse listener to the table to handle clicks on override-able fields
    myTable.addMouseListener(new MouseAdapter() {
      // Double-clicks on an override-aware model may turn a cell into an override. Editing then
      // restarts on the same attribute, found by the name in column 0, after the model has
      // changed.
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          TableModel tableModel = myTable.getModel();

          if (tableModel instanceof OverrideAwareTableModel) {
            Point p = e.getPoint();

            int pressedRow = myTable.rowAtPoint(p);
            int pressedCol = myTable.columnAtPoint(p);
            // Model indices go to editOverrideCellAt, but the attribute name is read through the
            // view row, since getValueAt takes view coordinates.
            int row = myTable.convertRowIndexToModel(pressedRow);
            int column = myTable.convertColumnIndexToModel(pressedCol);

            if (((OverrideAwareTableModel) tableModel).editOverrideCellAt(row, column)) {
              // Find and start editing the same row/column in the new model
              final String attrName = (String) myTable.getValueAt(pressedRow, 0);

              // This has to be done asynchronously
              ApplicationManager.getApplication().invokeLater(new Runnable() {
                public void run() {
                  // Scans rows for the first whose column 0 equals the saved attribute name. If
                  // none matches, nothing is edited.
                  for (int row = 0; row < myTable.getRowCount(); row++) {
                    if (attrName.equals(myTable.getValueAt(row, 0))) {
                      myTable.getSelectionModel().setSelectionInterval(row, row);
                      myTable.editCellAt(row, 1);

                      // The editor component is null when editCellAt declined; focus is requested
                      // only when an editor actually started.
                      if (myTable.getEditorComponent() != null) {
                        myTable.getEditorComponent().requestFocus();
                      }

                      break;
                    }
                  }
                }
              });
            }
          }
        }
      }
    });

    // Shows the node's text value. Its 100-pixel preferred height matches the divider location
    // used by showTextArea.
    myTextArea = new JTextArea();
    myTextArea.setLineWrap(true);
    myTextArea.setPreferredSize(new Dimension(-1, 100));
    myTextArea.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }

      // Leaving the text area commits its pending text to whichever MetadataTableModel is current
      // at that moment.
      public void focusLost(FocusEvent e) {
        TableModel tableModel = myTable.getModel();

        if (tableModel instanceof MetadataTableModel) {
          ((MetadataTableModel) tableModel).commitTextValueChange();
        }
      }
    });

    myTableScrollPane = new JBScrollPane(myTable);
    myTextAreaComponent = new JBScrollPane(myTextArea);
    // Text area on top, property table below; hideTextArea removes the top component so the table
    // fills the pane.
    myRightSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, myTextAreaComponent, myTableScrollPane);
    myRightSplitPane.setContinuousLayout(true);

    // Show only the table
    hideTextArea();

    // Create toolbar
    myToolbarActions = myView.createToolbarActionGroup(treeTableTree, myTreeTable, myController, myDocument, myTreeTable);
    // The toolbar action group is built once from the view; the popup menu, by contrast, is
    // rebuilt on each click.
    add(ActionManager.getInstance().createActionToolbar("MetadataViewComponent.Toolbar", myToolbarActions, true).getComponent(), BorderLayout.NORTH);

    myTreeTableScrollPane = new JBScrollPane(myTreeTable);

    // Create main split pane
    createMainSplitPane(myTreeTableScrollPane, myRightSplitPane);

    // Configure drag and drop
    treeTableTree.setTransferHandler(myView.createTreeTransferHandler(treeTableTree, myTreeTable, myController));

    // Add copy, cut, and paste providers
    myCopyProvider = new TreeCopyProvider(treeTableTree);
    // These providers are shared by the tree table's getData and by both editor adaptors, so cut,
    // copy and paste act on the tree selection wherever they are invoked.
    myCutProvider = new TreeCutProvider(treeTableTree);
    myPasteProvider = new TreePasteProvider(treeTableTree);
    myTreeExpander = new MyTreeExpander(treeTableTree);

    // Add popup handler
    myTreeTable.addMouseListener(new PopupHandler() {
      // Builds a new popup action group from the view on each invocation, so its actions reflect
      // the current selection. Without a lead selection path no popup appears.
      public void invokePopup(Component comp, int x, int y) {
        // Only show the popup if something is selected
        TreePath path = treeTableTree.getLeadSelectionPath();

        if (path == null) {
          return;
        }

        DefaultActionGroup popupActions = myView.createPopupActionGroup(treeTableTree, myTreeTable, myController, myDocument);
        ActionPopupMenu menu = ActionManager.getInstance().createActionPopupMenu("MetadataViewComponent.Popup", popupActions);
        JPopupMenu menuComponent = menu.getComponent();

        // The width is forced to 200 pixels after showing, keeping the menu's measured height.
        menuComponent.show(comp, x, y);

        // Make the menu smaller
        menuComponent.setSize(new Dimension(200, menuComponent.getHeight()));
      }
    });

    // *************************************************************************
    // Add ctrl-mouse support
    // *************************************************************************
    Project project = ProjectUtil.guessProjectForFile(myFile);
    // One navigation handler is shared by both ctrl-mouse wrappers below; each wrapper supplies
    // its own document lookup and editor adaptor.
    MetadataCtrlMouseHandler ctrlMouseHandler = new MetadataCtrlMouseHandler(project);

    // Installs the tree-table wrapper; addTreeCtrlMouseHandler, on the next line, installs the
    // wrapper on the property table.
    addTreeTableCtrlMouseHandler(ctrlMouseHandler);
    addTreeCtrlMouseHandler(ctrlMouseHandler);

    // Stop table cell editing when clicking outside the table or pressing Ctrl+S / Ctrl+F9 while editing
    myEventDispatcher = new IdeEventQueue.EventDispatcher() {
      // Sees every IDE event. Returning true consumes the event; returning false lets normal
      // delivery continue.
      public boolean dispatch(AWTEvent e) {
        // Only mouse events carrying a button (press, release, click) count. Moves and drags with
        // no button never stop editing.
        if ((e instanceof MouseEvent) && (((MouseEvent) e).getButton() != MouseEvent.NOBUTTON)) {
          if (myTable.isEditing() && myTableScrollPane.isShowing()) {
            // The scroll pane's visible rectangle is in its own coordinates; translating by its
            // screen location lets it be compared with the event's screen point.
            Point location = myTableScrollPane.getLocationOnScreen();
            Rectangle rect = myTableScrollPane.getVisibleRect();

            rect.translate(location.x, location.y);

            // A click inside the visible table area is left alone, so clicking another cell works
            // normally while editing.
            if (!rect.contains(((MouseEvent) e).getLocationOnScreen())) {
              // Don't stop editing if a modal dialog is showing
              boolean isModal = false;

              // Walks up from the clicked component to find a modal dialog. Clicks inside such a
              // dialog, for example one opened from a cell editor, keep the edit open.
              for (Component component = ((MouseEvent) e).getComponent(); component != null; component = component.getParent()) {
                if ((component instanceof Dialog) &&
                    ((Dialog) component).isModal()) {
                  isModal = true;
                  break;
                }
              }

              if (!isModal) {
                stopTableCellEditing();
              }

              // Returns false even after stopping the edit, so the outside click still reaches its
              // target.
              return false;
            }
          }
        } else if ((e instanceof KeyEvent) && ((((KeyEvent) e).getModifiers() & KeyEvent.CTRL_MASK) != 0) &&
                   ((((KeyEvent) e).getKeyCode() == KeyEvent.VK_S) || (((KeyEvent) e).getKeyCode() == KeyEvent.VK_F9)) &&
                   myTable.isEditing()) {
          // Stop editing first, then replay the key event
          KeyEvent eventCopy = new KeyEvent(((KeyEvent) e).getComponent(),
            e.getID(),
            ((KeyEvent) e).getWhen(),
            ((KeyEvent) e).getModifiers(),
            ((KeyEvent) e).getKeyCode(),
            ((KeyEvent) e).getKeyChar(),
            ((KeyEvent) e).getKeyLocation());

          // The key event is copied before editing stops, and the copy is redispatched later. The
          // original is consumed, so the save or build shortcut runs after the edited value has
          // been committed. For example, Ctrl+S while typing commits the cell, then saves.
          stopTableCellEditing();
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              IdeEventQueue.getInstance().dispatchEvent(eventCopy);
            }
          });

          // True consumes the original Ctrl+S or Ctrl+F9 event; only the later replayed copy is
          // processed.
          return true;
        }

        return false;
      }

      // Does not stop editing while a combo box editor's popup list is open, so a click on a list
      // entry can still select it.
      private void stopTableCellEditing() {
        Component editorComponent = myTable.getEditorComponent();

        if (!(editorComponent instanceof JComboBox) ||
            !((JComboBox) editorComponent).isPopupVisible()) {
          myTable.getCellEditor().stopCellEditing();
        }
      }
    };

    // Registered with this component as parent disposable, so disposal also unregisters it;
    // dispose additionally removes it by hand.
    IdeEventQueue.getInstance().addDispatcher(myEventDispatcher, this);

    // Always select the top row (which is typically the root node)
    myTreeTable.getSelectionModel().setSelectionInterval(0, 0);
  }

  /**
   * Wraps the property table. Offsets are zero, and the document is always the one for the node
   * currently in the table, whatever the mouse point.
   */
  protected void addTreeCtrlMouseHandler(MetadataCtrlMouseHandler tableCtrlMouseHandler) {
    Project project = ProjectUtil.guessProjectForFile(myFile);
    myTableCtrlMouseHandler = new MultidocumentCtrlMouseHandler(project, tableCtrlMouseHandler, 0, 0) {
      protected EditorAdaptor createEditorAdaptor(Document document) {
        return createTableEditorAdaptor(document);
      }

      protected Document getDocument(Point point) {
        return getTableDocument();
      }

      protected void repaint() {
        myTable.repaint();
      }
    };

    myTable.addMouseMotionListener(myTableCtrlMouseHandler);
    myTable.addMouseListener(myTableCtrlMouseHandler);

  }

  /**
   * Wraps the tree table with the left tree margin and this panel's height at call time as
   * offsets. The document is resolved per row under the mouse point.
   */
  @SuppressWarnings("UnusedDeclaration")
  protected void addTreeTableCtrlMouseHandler(MetadataCtrlMouseHandler treeCtrlMouseHandler) {
    Project project = ProjectUtil.guessProjectForFile(myFile);
    myTreeTableCtrlMouseHandler = new MultidocumentCtrlMouseHandler(project, treeCtrlMouseHandler, TREE_LEFT_SIDE, getHeight()) {
      protected EditorAdaptor createEditorAdaptor(Document document) {
        return createTreeTableEditorAdaptor(document);
      }

      protected Document getDocument(Point point) {
        // A point over a row whose node has no resolvable file yields null here.
        return getTreeTableDocument(point);
      }

      protected void repaint() {
        myTreeTable.repaint();
      }
    };

    myTreeTable.addMouseMotionListener(myTreeTableCtrlMouseHandler);
    myTreeTable.addMouseListener(myTreeTableCtrlMouseHandler);
  }

  /**
   * Keeps the model's current permanent-sorting flag and changes only the comparator.
   */
  protected void changeTreeTableSorting(ISortedTreeTableModel sortedTreeModel, Comparator<PLXMLTreeNode> newColumnSorter) {
    sortedTreeModel.setSorter(newColumnSorter, sortedTreeModel.isPermanentSorting());
  }

  /**
   * Called after myTreeTable is assigned in createUI, since the renderer needs the tree table.
   */
  protected MetadataTreeCellRenderer createTreeCellRenderer() {
    return new MetadataTreeCellRenderer(myTreeTable, getNodeValidationInfoProvider());
  }

  /**
   * Collapses the split pane to show only the property table: zero-size, disabled divider and no
   * top component.
   */
  private void hideTextArea() {
    myRightSplitPane.setDividerSize(0);
    myRightSplitPane.setDividerLocation(0);
    myRightSplitPane.setEnabled(false);
    myRightSplitPane.setTopComponent(null);
  }

  /**
   * Restores a 6-pixel divider at 100 pixels and puts the text area back on top.
   */
  private void showTextArea() {
    myRightSplitPane.setDividerSize(6);
    myRightSplitPane.setDividerLocation(100);
    myRightSplitPane.setEnabled(true);
    myRightSplitPane.setTopComponent(myTextAreaComponent);
  }

  /**
   * Overridable so subclasses can arrange the panes differently. The default puts the tree on the
   * left, with the divider at 400 pixels.
   */
  protected void createMainSplitPane(JComponent fieldBrowser, JComponent rightSplitPane) {
    JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fieldBrowser, rightSplitPane);
    mainSplitPane.setContinuousLayout(true);
    mainSplitPane.setDividerSize(2);
    mainSplitPane.setDividerLocation(400);
    add(mainSplitPane, BorderLayout.CENTER);
  }

  /**
   * Removes the event dispatcher and disposes the view's tree table model when it is disposable,
   * then marks the component disposed for isDisposed callers.
   */
  public void dispose() {
    IdeEventQueue.getInstance().removeDispatcher(myEventDispatcher);

    if (myView != null) {
      TreeTableModel treeTableModel = myView.getTreeTableModel();

      if (treeTableModel instanceof Disposable) {
        ((Disposable) treeTableModel).dispose();
      }
    }

    myDisposed = true;
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  /**
   * Ignored before the tree table exists or after disposal. The tag is mapped to its node through
   * the view, and nothing happens when no node matches.
   */
  public void navigateTo(XmlTag target) {
    if ((myTreeTable != null) && !isDisposed()) {
      PLXMLNode node = myView.findNode(target);

      if (node != null) {
        navigateToElement(node);
      }
    }
  }

  /**
   * Accepts only PLXMLNode objects. The node is turned into a tree path and selected and revealed;
   * an unmatched node leaves the selection unchanged.
   */
  public void navigateToElement(Object object) {
    if ((object instanceof PLXMLNode) && (myTreeTable != null) && !isDisposed()) {
      JTree tree = myTreeTable.getTree();
      TreePath[] paths = TreeActionUtil.toTreePaths(new PLXMLNode[]{(PLXMLNode) object}, tree);

      if ((paths != null) && (paths.length > 0)) {
        TreeActionUtil.selectAndReveal(paths, tree, myTreeTable, false);
      }
    }
  }

  public TreeTableTree getTree() {
    return myTreeTable.getTree();
  }

  /**
   * All documents are committed first, so the PSI file for myDocument reflects unsaved edits
   * before the class is looked up in the cache.
   */
  protected PsiClass getPsiClass() {
    Project project = ProjectUtil.guessProjectForFile(myFile);
    PsiDocumentManager.getInstance(project).commitAllDocuments();

    PsiFile psiFile = PsiDocumentManagerImpl.getInstance(project).getPsiFile(myDocument);

    return CustomPsiClassCache.instance().getPsiClass(psiFile);
  }

  private Document getTreeTableDocument(Point point) {
    // Get the PLXMLNode and file associated with the row
    int row = myTreeTable.rowAtPoint(point);
    // rowAtPoint gives -1 below the last row; getPathForRow then returns null, and the method
    // returns null.
    TreePath treePath = getTree().getPathForRow(row);
    Object value = (treePath != null) ? treePath.getLastPathComponent() : null;

    if (value instanceof PLXMLTreeNode) {
      PLXMLNode node = (PLXMLNode) ((PLXMLTreeNode) value).getUserObject();

      if (node != null) {
        FileNameAndLineNumber location = node.getLocation();

        if (location != null) {
          // The real location's file is preferred when present; otherwise the node's own location
          // file is used.
          FileNameAndLineNumber realLocation = location.getRealLocation();
          File file;

          if (realLocation != null) {
            file = realLocation.getFile();
          } else {
            file = location.getFile();
          }

          if (file != null) {
            // Get the file from the cache
            VirtualFile virtualFile = StudioUtilities.getVirtualFile(file);

            // A file the virtual file system cannot resolve yields null instead of a document.
            if (virtualFile != null) {
              return FileDocumentManager.getInstance().getDocument(virtualFile);
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * Adapts the tree table to an editor, so ctrl-mouse navigation can turn a point into a PSI
   * offset and back. The selection model exposes the selected node's primary attribute value as
   * the selection.
   */
  private EditorAdaptor createTreeTableEditorAdaptor(final Document document) {
    return new EditorAdaptor(myTreeTable, document, myFile, ProjectUtil.guessProjectForFile(myFile)) {
      // Resolves a tree path to the PSI element of its node, or null for a null path, a non-node
      // value or a node without user object.
      final PsiElement getPsiElement(TreePath treePath) {
        Object value = (treePath != null) ? treePath.getLastPathComponent() : null;

        if (value instanceof PLXMLTreeNode) {
          PLXMLNode node = (PLXMLNode) ((PLXMLTreeNode) value).getUserObject();

          if (node != null) {
            return plxmlNodeToPsiElement(node);
          }
        }

        return null;
      }

      // Finds the attribute that column 1 shows for the tag's tree node and returns its first
      // value element. It returns null when the tag has no node, the column maps to no attribute,
      // or the value is missing.
      final XmlAttributeValue getPrimaryAttributeValue(XmlTag xmlTag) {
        PLXMLNode node = myView.findNode(xmlTag);

        if (node != null) {
          TreeTableTree tree = myTreeTable.getTree();
          TreeNode treeNode = TreeActionUtil.findTreeNode(node, tree);

          if (treeNode instanceof PLXMLTreeNode) {
            String attributeName = myView.getAttributeNameForColumn((PLXMLTreeNode) treeNode, 1);

            if (attributeName != null) {
              Project project = ProjectUtil.guessProjectForFile(myFile);
              // Documents are committed, so the attribute read from the tag reflects the current
              // text.
              PsiDocumentManager.getInstance(project).commitAllDocuments();

              XmlAttribute attribute = xmlTag.getAttribute(attributeName);
              XmlAttributeValue[] attributeValues =
                (XmlAttributeValue[]) PsiTreeUtil.getChildrenOfType(attribute, XmlAttributeValue.class);

              if ((attributeValues != null) && (attributeValues.length > 0)) {
                // Return the first element
                return attributeValues[0];
              }
            }
          }
        }

        return null;
      }

      @NotNull
      public LogicalPosition xyToLogicalPosition(@NotNull Point p) {
        int row = myTreeTable.rowAtPoint(p);
        int column = myTreeTable.columnAtPoint(p);
        TreePath treePath = myTreeTable.getTree().getPathForRow(row);
        PsiElement psiElement = getPsiElement(treePath);

        if (psiElement != null) {
          XmlTag parentTag = (XmlTag) PsiTreeUtil.getParentOfType(psiElement, XmlTag.class, false);

          // getParentOfType with strict false can return the element itself when it already is a
          // tag.
          if (parentTag instanceof XmlTag) {
            Object value = (treePath != null) ? treePath.getLastPathComponent() : null;

            if (value instanceof PLXMLTreeNode) {
              String attributeName = myView.getAttributeNameForColumn((PLXMLTreeNode) value, column);
              PsiElement referencePsiElement;

              if (attributeName != null) {
                XmlAttribute attribute = parentTag.getAttribute(attributeName);

                if (attribute != null) {
                  XmlAttributeValue[] attributeValues =
                    (XmlAttributeValue[]) PsiTreeUtil.getChildrenOfType(attribute, XmlAttributeValue.class);

                  if ((attributeValues != null) && (attributeValues.length > 0)) {
                    PsiElement[] attributeValueEnds = PsiTreeUtil.collectElements(attribute, new PsiElementFilter() {
                      public boolean isAccepted(PsiElement element) {
                        return (element instanceof XmlToken) &&
                               (((XmlToken) element).getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER);
                      }
                    });

                    referencePsiElement = attributeValueEnds[0];

                    return psiElementToLogicalPosition(referencePsiElement);
                  }
                }
              } else {
                // Columns without an attribute name point at the whole tag.
                referencePsiElement = parentTag;

                return psiElementToLogicalPosition(referencePsiElement);
              }
            }
          }
        }

        return DUMMY_POSITION;
      }

      @NotNull
      public Point logicalPositionToXY(@NotNull LogicalPosition pos) {
        PsiElement psiElement = logicalPositionToPsiElement(pos);

        if (psiElement != null) {
          XmlTag xmlTag = (XmlTag) PsiTreeUtil.getParentOfType(psiElement, XmlTag.class, false);

          if (xmlTag != null) {
            PLXMLNode node = myView.findNode(xmlTag);

            if (node != null) {
              TreeTableTree tree = myTreeTable.getTree();
              TreeNode treeNode = TreeActionUtil.findTreeNode(node, tree);

              if (treeNode instanceof PLXMLTreeNode) {
                // Builds the tree path from root down by prepending parents, since getPathBounds
                // needs the full path.
                List<TreeNode> path = new LinkedList<TreeNode>();

                for (TreeNode pathElement = treeNode; pathElement != null;
                     pathElement = pathElement.getParent()) {
                  path.add(0, pathElement);
                }

                TreePath treePath = new TreePath(path.toArray());
                // Null when the row is not currently visible, for example under a collapsed
                // parent; that case falls through to DUMMY_POINT.
                Rectangle rowBounds = tree.getPathBounds(treePath);

                if (rowBounds != null) {
                  XmlAttribute psiAttribute = (XmlAttribute) PsiTreeUtil.getParentOfType(psiElement, XmlAttribute.class, false);
                  TableColumnModel columnModel = myTreeTable.getColumnModel();

                  if (psiAttribute != null) {
                    String attributeName = psiAttribute.getName();
                    int columnOffset = 0;

                    for (int column = 0; column < columnModel.getColumnCount(); column++) {
                      String columnAttributeName = myView.getAttributeNameForColumn((PLXMLTreeNode) treeNode, column);
                      TableColumn tableColumn = columnModel.getColumn(column);

                      if (attributeName.equals(columnAttributeName)) {
                        final Point point = new Point(rowBounds.x + columnOffset + (tableColumn.getWidth() / 2), rowBounds.y + 4);
                        if (point != null) {
                          return point;
                        }
                      }

                      columnOffset += tableColumn.getWidth();
                    }

                    // The attribute exists but no column shows it, so the row's centre is used.
                    Point point = new Point((int) rowBounds.getCenterX(), (int) rowBounds.getY() + 4);
                    if (point != null) {
                      return point;
                    }
                  } else {
                    // Position in a tag rather than in an attribute: the centre of the first
                    // column is used.
                    TableColumn tableColumn = columnModel.getColumn(0);

                    Point point = new Point(rowBounds.x + (tableColumn.getWidth() / 2), rowBounds.y + 4);
                    if (point != null) {
                      return point;
                    }
                  }
                }
              }
            }
          }
        }

        return DUMMY_POINT;
      }

      protected SelectionModel createSelectionModel() {
        return new SelectionModelAdapter() {
          // Commits documents, then narrows the element to its tag's primary attribute value, or
          // to the whole tag when there is none.
          private PsiElement getSelectionPsiElement(PsiElement psiElement) {
            PsiDocumentManager.getInstance(myProject).commitAllDocuments();

            XmlTag xmlTag = (XmlTag) PsiTreeUtil.getParentOfType(psiElement, XmlTag.class, false);

            if (xmlTag != null) {
              // Try to get the first attribute value
              XmlAttributeValue psiAttributeValue = getPrimaryAttributeValue(xmlTag);

              if (psiAttributeValue != null) {
                psiElement = psiAttributeValue;
              } else {
                psiElement = xmlTag;
              }
            }

            return psiElement;
          }

          // Selection starts just after the opening quote of the primary value, or at the
          // element's start offset. With no tree selection the caret-based default applies.
          public int getSelectionStart() {
            TreePath treePath = myTreeTable.getTree().getSelectionPath();

            if (treePath != null) {
              PsiElement psiElement = getSelectionPsiElement(getPsiElement(treePath));

              if (psiElement instanceof XmlAttributeValue) {
                PsiElement[] attributeValueStarts = PsiTreeUtil.collectElements(psiElement, new PsiElementFilter() {
                  public boolean isAccepted(PsiElement element) {
                    return (element instanceof XmlToken) &&
                           (((XmlToken) element).getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER);
                  }
                });

                if ((attributeValueStarts != null) && (attributeValueStarts.length > 0)) {
                  return attributeValueStarts[0].getTextOffset() + attributeValueStarts[0].getTextLength();
                }
              }

              if (psiElement != null) {
                return psiElement.getTextOffset();
              }
            }

            return super.getSelectionStart();
          }

          // Selection ends at the closing quote's offset. For name="abc" the span covers just abc;
          // a tag-level element ends on its last character, offset plus length minus one.
          public int getSelectionEnd() {
            TreePath treePath = myTreeTable.getTree().getSelectionPath();

            if (treePath != null) {
              PsiElement psiElement = getSelectionPsiElement(getPsiElement(treePath));

              if (psiElement instanceof XmlAttributeValue) {
                PsiElement[] attributeValueEnds = PsiTreeUtil.collectElements(psiElement, new PsiElementFilter() {
                  public boolean isAccepted(PsiElement element) {
                    return (element instanceof XmlToken) &&
                           (((XmlToken) element).getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER);
                  }
                });

                if ((attributeValueEnds != null) && (attributeValueEnds.length > 0)) {
                  return attributeValueEnds[0].getTextOffset();
                }
              }

              if (psiElement != null) {
                return psiElement.getTextOffset() + psiElement.getTextLength() - 1;
              }
            }

            return super.getSelectionEnd();
          }

          // Reports a selection whenever any tree row is selected, whether or not it resolves to
          // PSI.
          public boolean hasSelection() {
            return !myTreeTable.getTree().getSelectionModel().isSelectionEmpty();
          }
        };
      }

      // Scrolling and coordinate mapping for this adaptor use the tree table's scroll pane.
      public JScrollPane getScrollPane() {
        return myTreeTableScrollPane;
      }

      public boolean isPurePaintingMode() {
        return false;
      }

      public void setPurePaintingMode(boolean b) {
      }

      public void registerScrollBarRepaintCallback(@Nullable EditorEx.RepaintCallback callback) {
      }

      // Tracks the outer component's disposal state, so the adaptor stops being used once the
      // panel is disposed.
      public boolean isDisposed() {
        return MetadataViewComponent.this.isDisposed();
      }

      public int getVerticalScrollbarOrientation() {
        return 0;
      }

      public CutProvider getCutProvider() {
        return myCutProvider;
      }

      public CopyProvider getCopyProvider() {
        return myCopyProvider;
      }

      public PasteProvider getPasteProvider() {
        return myPasteProvider;
      }
    };
  }

  /**
   * Resolves the document holding the node currently shown in the property table, preferring the
   * real location's file. It returns null for a non-metadata model or an unresolvable file.
   */
  private Document getTableDocument() {
    TableModel tableModel = myTable.getModel();

    if (tableModel instanceof MetadataTableModel) {
      PLXMLNode node = ((MetadataTableModel) tableModel).getNode();
      FileNameAndLineNumber location = (node != null) ? node.getLocation() : null;

      if (location != null) {
        // Get the file associated with the node
        FileNameAndLineNumber realLocation = location.getRealLocation();
        File file;

        if (realLocation != null) {
          file = realLocation.getFile();
        } else {
          file = location.getFile();
        }

        if (file != null) {
          // Get the file from the cache
          VirtualFile virtualFile = StudioUtilities.getVirtualFile(file);

          if (virtualFile != null) {
            return FileDocumentManager.getInstance().getDocument(virtualFile);
          }
        }
      }
    }

    return null;
  }

  /**
   * Adapts the property table to an editor. Each row maps to the closing quote of the attribute
   * named in its column 0, and selection spans the selected row's attribute value.
   */
  private EditorAdaptor createTableEditorAdaptor(final Document document) {
    return new EditorAdaptor(myTable, document, myFile, ProjectUtil.guessProjectForFile(myFile)) {
      // Column 0 of the data vector holds the attribute name. The name is looked up on the node's
      // tag, and the attribute's closing quote token is returned. Rows out of range or attributes
      // absent from the tag give null.
      final PsiElement getPsiElement(int row) {
        TableModel tableModel = myTable.getModel();

        if (tableModel instanceof MetadataTableModel) {
          MetadataTableModel metadataTableModel = (MetadataTableModel) tableModel;
          @SuppressWarnings("unchecked")
          Vector<Vector> tableRows = metadataTableModel.getDataVector();

          if ((row >= 0) && (row < tableRows.size())) {
            String attributeName = (String) tableRows.get(row).get(0);
            PLXMLNode node = metadataTableModel.getNode();
            PsiElement psiElement = plxmlNodeToPsiElement(node);

            if (psiElement != null) {
              XmlTag parentTag = (XmlTag) PsiTreeUtil.getParentOfType(psiElement, XmlTag.class, false);

              if (parentTag instanceof XmlTag) {
                XmlAttribute attribute = parentTag.getAttribute(attributeName);
                XmlAttributeValue[] attributeValues =
                  (XmlAttributeValue[]) PsiTreeUtil.getChildrenOfType(attribute, XmlAttributeValue.class);

                if ((attributeValues != null) && (attributeValues.length > 0)) {
                  PsiElement[] attributeValueEnds = PsiTreeUtil.collectElements(attribute, new PsiElementFilter() {
                    public boolean isAccepted(PsiElement element) {
                      return (element instanceof XmlToken) &&
                             (((XmlToken) element).getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER);
                    }
                  });

                  return attributeValueEnds[0];
                }
              }
            }
          }
        }

        return null;
      }

      @NotNull
      public LogicalPosition xyToLogicalPosition(@NotNull Point p) {
        // Only the row matters; any column in that row maps to the same attribute.
        PsiElement referencePsiElement = getPsiElement(myTable.rowAtPoint(p));

        if (referencePsiElement != null) {
          return psiElementToLogicalPosition(referencePsiElement);
        }

        return DUMMY_POSITION;
      }

      @NotNull
      public Point logicalPositionToXY(@NotNull LogicalPosition pos) {
        PsiElement psiElement = logicalPositionToPsiElement(pos);

        if (psiElement != null) {
          XmlTag xmlTag = (XmlTag) PsiTreeUtil.getParentOfType(psiElement, XmlTag.class, false);

          if (xmlTag != null) {
            PLXMLNode node = myView.findNode(xmlTag);
            TableModel tableModel = myTable.getModel();

            if (tableModel instanceof MetadataTableModel) {
              MetadataTableModel metadataTableModel = (MetadataTableModel) tableModel;
              PLXMLNode tableNode = metadataTableModel.getNode();

              if (node == tableNode) {
                XmlAttribute psiAttribute = (XmlAttribute) PsiTreeUtil.getParentOfType(psiElement, XmlAttribute.class, false);

                if (psiAttribute != null) {
                  String attributeName = psiAttribute.getName();
                  @SuppressWarnings("unchecked")
                  Vector<Vector> tableRows = metadataTableModel.getDataVector();

                  for (int row = 0; row < tableRows.size(); row++) {
                    String rowAttributeName = (String) tableRows.get(row).get(0);

                    if (attributeName.equals(rowAttributeName)) {
                      Rectangle rect = myTable.getCellRect(row, 1, true);

                      final Point point = new Point((int) rect.getCenterX(), (int) rect.getY() + 4);
                      if (point != null) {
                        return point;
                      }
                    }
                  }
                }
              }
            }
          }
        }

        return DUMMY_POINT;
      }

      protected SelectionModel createSelectionModel() {
        return new SelectionModelAdapter() {
          // Starts just after the first opening quote inside the row's attribute. When the row has
          // no attribute it falls back to the node's element and the first quote inside its tag.
          // With no selected row the caret offset is used.
          public int getSelectionStart() {
            int row = myTable.getSelectedRow();

            if (row != -1) {
              PsiElement psiElement = getPsiElement(row);

              if (psiElement == null) {
                PLXMLNode node = ((MetadataTableModel) myTable.getModel()).getNode();
                psiElement = plxmlNodeToPsiElement(node);
              }

              if (psiElement != null) {
                // Non-strict lookup, so an attribute element is its own parent here; a tag is
                // searched only when no attribute encloses the element.
                PsiElement parentTag = PsiTreeUtil.getParentOfType(psiElement, XmlAttribute.class, false);
                if (parentTag == null) {
                  parentTag = PsiTreeUtil.getParentOfType(psiElement, XmlTag.class, false);
                }
                PsiElement[] attributeValueStarts = PsiTreeUtil.collectElements(parentTag, new PsiElementFilter() {
                  public boolean isAccepted(PsiElement element) {
                    return (element instanceof XmlToken) &&
                           (((XmlToken) element).getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER);
                  }
                });

                if ((attributeValueStarts != null) && (attributeValueStarts.length > 0)) {
                  return attributeValueStarts[0].getTextOffset() + attributeValueStarts[0].getTextLength();
                } else {
                  return psiElement.getTextOffset();
                }
              }
            }

            return getCaretModel().getOffset();
          }

          // Ends on the last character of the row's closing-quote element, or of the node's
          // element when the row resolves to nothing.
          public int getSelectionEnd() {
            int row = myTable.getSelectedRow();

            if (row != -1) {
              PsiElement psiElement = getPsiElement(row);

              if (psiElement == null) {
                PLXMLNode node = ((MetadataTableModel) myTable.getModel()).getNode();
                psiElement = plxmlNodeToPsiElement(node);
              }

              if (psiElement != null) {
                return psiElement.getTextOffset() + psiElement.getTextLength() - 1;
              }
            }

            return getCaretModel().getOffset();
          }

          // Any selected table row counts as a selection, even one that resolves to no PSI
          // element.
          public boolean hasSelection() {
            return !myTable.getSelectionModel().isSelectionEmpty();
          }
        };
      }

      public JScrollPane getScrollPane() {
        return myTableScrollPane;
      }

      public boolean isPurePaintingMode() {
        return false;
      }

      public void setPurePaintingMode(boolean b) {
      }

      public void registerScrollBarRepaintCallback(@Nullable EditorEx.RepaintCallback callback) {
      }

      public boolean isDisposed() {
        return MetadataViewComponent.this.isDisposed();
      }

      public int getVerticalScrollbarOrientation() {
        return 0;
      }

      public CutProvider getCutProvider() {
        return myCutProvider;
      }

      public CopyProvider getCopyProvider() {
        return myCopyProvider;
      }

      public PasteProvider getPasteProvider() {
        return myPasteProvider;
      }
    };
  }

  /**
   * For each keymap action with shortcuts, those shortcuts are removed from the active keymap and
   * remembered, unless the action is registered and is neither an exact EDITOR_ACTIONS class nor
   * an EditorAction outside ALLOWED_ACTIONS. Captured actions assignable to an EDITOR_ACTIONS
   * class are also stored for replay. Ids with no registered action lose their shortcuts too.
   */
  protected void updateKeymap() {
    Keymap keymap = KeymapManager.getInstance().getActiveKeymap();
    ActionManager actionManager = ActionManager.getInstance();

    // Maps are cleared first, so they describe only the shortcuts removed by this call.
    myEditorActionMap.clear();
    myActionInstanceMap.clear();
    myActionShortcutsMap.clear();

    for (String actionId : keymap.getActionIds()) {
      final Shortcut[] shortcuts = keymap.getShortcuts(actionId);

      if ((shortcuts != null) && (shortcuts.length != 0)) {
        AnAction action = actionManager.getAction(actionId);

        if (action != null) {
          if (EDITOR_ACTION_SET.contains(action.getClass()) ||
              ((action instanceof EditorAction) && !ALLOWED_ACTIONS.contains(action.getClass()))) {
            for (Class<?> editorActionClass : EDITOR_ACTIONS) {
              // Uses assignability, so a subclass of CopyAction is stored under CopyAction.class;
              // an action matching several listed classes is stored under each.
              if (editorActionClass.isAssignableFrom(action.getClass())) {
                myActionInstanceMap.put(editorActionClass, action);
                myActionShortcutsMap.put(editorActionClass, shortcuts);
              }
            }
          } else {
            continue;
          }
        }

        // This changes the application's active keymap, so restoreKeymap must run on focus loss to
        // put these shortcuts back.
        myEditorActionMap.put(actionId, shortcuts);
        keymap.removeAllActionShortcuts(actionId);
      }
    }
  }

  /**
   * Adds back every removed shortcut to its action id and empties all three maps. Called on focus
   * loss of either table.
   */
  protected void restoreKeymap() {
    Keymap keymap = KeymapManager.getInstance().getActiveKeymap();

    for (Map.Entry<String, Shortcut[]> entry : myEditorActionMap.entrySet()) {
      String actionId = entry.getKey();

      for (Shortcut shortcut : entry.getValue()) {
        keymap.addShortcut(actionId, shortcut);
      }
    }

    myEditorActionMap.clear();
    myActionInstanceMap.clear();
    myActionShortcutsMap.clear();
  }

  /**
   * Offers the key event to each captured editor action in EDITOR_ACTIONS order; classes with no
   * captured instance are skipped.
   */
  protected void processEditorActionKeyEvent(KeyEvent e) {
    for (Class<?> editorActionClass : EDITOR_ACTIONS) {
      AnAction action = myActionInstanceMap.get(editorActionClass);
      Shortcut[] shortcuts = myActionShortcutsMap.get(editorActionClass);

      processKeyboardShortcut(e, action, shortcuts);
    }
  }

  /**
   * Compares only the first keystroke of each keyboard shortcut, so a two-stroke shortcut fires on
   * its first stroke. getKeyStrokeForEvent marks release events as on-release, so those match only
   * release-bound shortcuts. A matching, enabled action runs and the event is consumed.
   */
  protected void processKeyboardShortcut(KeyEvent e, AnAction action, Shortcut[] shortcuts) {
    if ((action != null) && (shortcuts != null)) {
      final KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);

      for (Shortcut shortcut : shortcuts) {
        if (shortcut instanceof KeyboardShortcut) {
          KeyStroke firstKeyStroke = ((KeyboardShortcut) shortcut).getFirstKeyStroke();

          if (keyStroke.equals(firstKeyStroke)) {
            // Fake up an action event that some actions expect in update and actionPerformed
            DataContext dataContext = DataManager.getInstance().getDataContext(e.getComponent());
            // The data context comes from the event's component, so the action sees the table's
            // getData providers, for example the tree's cut, copy and paste providers.
            AnActionEvent actionEvent = new AnActionEvent(e, dataContext, "unknown", DUMMY_PRESENTATION, null, 0);

            action.beforeActionPerformedUpdate(actionEvent);

            // The action runs only if its update left the presentation enabled; a disabled action
            // leaves the event unconsumed.
            if (actionEvent.getPresentation().isEnabled()) {
              action.actionPerformed(actionEvent);
              e.consume();
            }
          }
        }
      }
    }
  }

  /**
   * Property table for the selected node. Editors and renderers come per row from the model for
   * column 1, Tab wraps editing across rows, Ctrl+Enter adds a sibling node, and focus swaps the
   * keymap.
   */
  protected class NavigableTable extends JTable implements DataProvider, KeyListener {
    public NavigableTable() {
      // The initial model is requested for the current selection, which is still null at
      // construction; the tree table must already exist.
      super(myView.getTableModel(mySelectedPathComponent, myTreeTable.getTree(), myTreeTable));
      addKeyListener(this);
    }

    public void setModel(TableModel dataModel) {
      super.setModel(dataModel);

      // A model with zero rows hides the table, its header and its scroll pane, so an empty node
      // shows blank space.
      boolean visible = dataModel.getRowCount() > 0;

      setVisible(visible);

      JTableHeader tableHeader = getTableHeader();

      if (tableHeader != null) {
        tableHeader.setVisible(visible);
      }

      // Null while the JTable constructor calls setModel, before createUI has built the scroll
      // pane.
      if (myTableScrollPane != null) {
        myTableScrollPane.setVisible(visible);
      }
    }

    /**
     * Only column 1 is editable, with a per-row editor from the model. Other columns return null,
     * which JTable's editCellAt treats as not editable.
     */
    public TableCellEditor getCellEditor(int row, int column) {
      if (column == 1) {
        TableModel tableModel = getModel();

        if (tableModel instanceof MetadataTableModel) {
          return ((MetadataTableModel) tableModel).getCellEditor(row);
        }
      }

      return null;
    }

    /**
     * The model may supply a per-row renderer; when it returns null the default renderer for the
     * column class is used.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
      TableCellRenderer tableCellRenderer = null;
      TableModel tableModel = getModel();

      if (tableModel instanceof MetadataTableModel) {
        tableCellRenderer = ((MetadataTableModel) tableModel).getCellRenderer(row);
      }

      return (tableCellRenderer != null) ? tableCellRenderer : super.getCellRenderer(row, column);
    }

    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      int editingRow = -1;

      // On a tab key typed, get the currently editing row so we can start editing the same field in the next row
      if (ks.getKeyCode() == KeyEvent.VK_TAB) {
        // Records the row being edited on Tab press, before the default binding ends or moves the
        // edit.
        if (pressed && isEditing()) {
          editingRow = getEditingRow();
        }
      }

      boolean result = super.processKeyBinding(ks, e, condition, pressed);

      // If tab was typed and we were previously editing, start editing the next or previous field
      if (editingRow != -1) {
        // Shift steps back and plain Tab steps forward. With 5 rows, Tab from row 4 wraps to 0 and
        // Shift+Tab from row 0 wraps to 4.
        editingRow = ((ks.getModifiers() & KeyEvent.SHIFT_DOWN_MASK) != 0) ? editingRow - 1 : editingRow + 1;

        // Wrap around
        if (editingRow < 0) {
          editingRow = getRowCount() - 1;
        } else if (editingRow >= getRowCount()) {
          editingRow = 0;
        }

        // Copied into a final local for use inside the deferred runnable.
        final int nextEditingRow = editingRow;

        // This has to be done asynchronously
        SwingUtilities.invokeLater(new Runnable() {
          // Deferred, so the default Tab handling finishes before the next row's editor opens.
          public void run() {
            changeSelection(nextEditingRow, 1, false, false);
            requestFocusInWindow();
            editCellAt(nextEditingRow, 1);
            transferFocus();

            // Select the whole text of the new editor
            TableCellEditor cellEditor = getCellEditor();

            // After the edit starts, a text field or editable combo gets all its text selected, so
            // typing replaces the old value.
            if (cellEditor instanceof DefaultCellEditor) {
              Component component = ((DefaultCellEditor) cellEditor).getComponent();

              if (component instanceof JTextField) {
                ((JTextField) component).selectAll();
              } else if (component instanceof JComboBox) {
                if (((JComboBox) component).isEditable()) {
                  ((JComboBox) component).getEditor().selectAll();
                }
              }
            }
          }
        });
      }

      // Ctrl+Enter adds a new node after the current one
      if ((ks.getKeyCode() == KeyEvent.VK_ENTER) && ((ks.getModifiers() & KeyEvent.CTRL_DOWN_MASK) != 0) && pressed && (condition == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)) {
        // Checking the ancestor condition lets the shortcut work while a cell editor inside the
        // table has focus. The add is deferred past the current key handling.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            TableModel model = getModel();

            if (model instanceof MetadataTableModel) {
              PLXMLNode node = ((MetadataTableModel) model).getNode();
              // A node with no field declaration cannot be repeated, so no node is added.
              XMLFieldDeclaration fieldDecl = TreeActionUtil.getFieldDecl(node);

              if (fieldDecl != null) {
                AddNodeAction action = new AddNodeAction(fieldDecl, myTreeTable.getTree(), myTreeTable, myController, myDocument);

                // Tells AddNodeAction to insert the new node directly after the node shown in the
                // table.
                DataContext dataContext = SimpleDataContext.getSimpleContext(AddNodeAction.DATA_KEY_INSERT_AFTER.getName(), node, null);
                AnActionEvent actionEvent = new AnActionEvent(null, dataContext, "unknown", DUMMY_PRESENTATION, null, 0);

                action.actionPerformed(actionEvent);
              }
            }
          }
        });
      }

      return result;
    }

    public Object getData(@NonNls String dataId) {
      if (PlatformDataKeys.EDITOR.is(dataId)) {
        // Don't return an editor if we're editing a cell
        if (isEditing()) {
          // While a cell is being edited the table offers no editor, so editor actions do not act
          // on the source document.
          return null;
        }

        // The editor comes from the ctrl-mouse handler, for the document holding the shown node.
        if (myTableCtrlMouseHandler != null) {
          return myTableCtrlMouseHandler.getEditor(getTableDocument());
        }
      }

      return null;
    }

    protected void processMouseEvent(MouseEvent e) {
      // Disable impact of ctrl + mouse drag path handling from surfacing back into the editor
      if (e.isControlDown()) {
        // Every ctrl-modified mouse event is swallowed, leaving the ctrl-mouse handler to navigate
        // without the table also selecting or editing.
        return;
      }

      super.processMouseEvent(e);
    }

    protected void processFocusEvent(FocusEvent e) {
      switch (e.getID()) {
        case FocusEvent.FOCUS_GAINED:
          // Gaining focus captures editor shortcuts from the keymap; losing it restores them. The
          // two calls must stay paired, or shortcuts stay removed.
          updateKeymap();
          break;

        case FocusEvent.FOCUS_LOST:
          restoreKeymap();
          break;
      }

      super.processFocusEvent(e);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
      // Both press and release are checked, since captured shortcuts may be bound to either.
      processEditorActionKeyEvent(e);
    }

    public void keyReleased(KeyEvent e) {
      processEditorActionKeyEvent(e);
    }
  }

  /**
   * Node tree with renderer decoration, editor and provider data for IDE actions, ctrl-click
   * navigation guarded by the left margin, and the same keymap swap on focus as the property
   * table.
   */
  public class NavigableTreeTable extends TreeTable implements DataProvider, KeyListener {
    /**
     * Plain variant of the tree font, derived on first render and reused afterwards.
     */
    private Font _plainFont;

    public NavigableTreeTable() {
      super(myView.getTreeTableModel());
      addKeyListener(this);
    }

    /**
     * For node rows, this table's font is set to the plain tree font and the tree cell renderer
     * decorates the component, so validation markings apply to every column of the row.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int columnIndex) {
      JComponent component = (JComponent) super.prepareRenderer(renderer, rowIndex, columnIndex);

      TreePath treePath = getTree().getPathForRow(rowIndex);
      Object value = (treePath != null) ? treePath.getLastPathComponent() : null;

      if (value instanceof PLXMLTreeNode) {
        boolean isSelected = isCellSelected(rowIndex, columnIndex);

        if (_plainFont == null) {
          Font treeFont = myTreeTable.getTree().getFont();

          _plainFont = treeFont.deriveFont(Font.PLAIN);
        }

        // Decorate off of the tree cell renderer
        setFont(_plainFont);

        myTreeCellRenderer.decorate(component, this, (PLXMLTreeNode) value, isSelected);
      }

      return component;
    }

    public Object getData(@NonNls String dataId) {
      if (PlatformDataKeys.EDITOR.is(dataId)) {
        Point point = getMousePosition();

        if (point != null) {
          // Don't return an editor left of the tree nodes or where there is nothing to navigate to
          if ((point.getX() < TREE_LEFT_SIDE) && (point.getY() > getRowHeight())) {
            // Points left of the margin below the first row map to no editor. For example (10, 50)
            // gives null, while (10, 10) is still checked for targets.
            return null;
          }

          // No editor is offered where no goto-declaration target exists, so navigation actions
          // stay inactive over empty cells.
          if (!hasGotoTargetElements(point)) {
            return null;
          }
        }

        if (myTreeTableCtrlMouseHandler != null) {
          // Return the editor that contains the point (if we have one)
          Editor editor = (point != null) ? myTreeTableCtrlMouseHandler.getEditor(point) : null;

          // Falls back to the main document's editor when the point's row resolves to no editor or
          // the mouse is outside the component.
          if (editor == null) {
            editor = myTreeTableCtrlMouseHandler.getEditor(myDocument);
          }

          return editor;
        }
      }

      if (UsageView.USAGE_TARGETS_KEY.is(dataId)) {
        PsiElement element = null;
        TreePath treePath = myTreeTable.getTree().getSelectionPath();

        if (treePath != null) {
          Object value = treePath.getLastPathComponent();

          if (value instanceof PLXMLTreeNode) {
            PLXMLNode node = (PLXMLNode) ((PLXMLTreeNode) value).getUserObject();

            element = MarkupHighlightUtil.getPsiXmlTag(node);

            if (element != null) {
              // If the toplevel element in the document is selected, return the class
              if (element.getParent() instanceof XmlDocument) {
                // Find Usages on the root tag searches for the document's class instead of the
                // tag.
                element = getPsiClass();
              }
            }
          }
        }

        return (element != null) ? new UsageTarget[]{new PsiElement2UsageTargetAdapter(element)} : null;
      }

      if (PlatformDataKeys.CUT_PROVIDER.is(dataId)) {
        return myCutProvider;
      }

      if (PlatformDataKeys.COPY_PROVIDER.is(dataId)) {
        return myCopyProvider;
      }

      if (PlatformDataKeys.PASTE_PROVIDER.is(dataId)) {
        return myPasteProvider;
      }

      if (PlatformDataKeys.TREE_EXPANDER.is(dataId)) {
        return myTreeExpander;
      }

      if (PlatformDataKeys.DELETE_ELEMENT_PROVIDER.is(dataId)) {
        return myView.getDeleteProvider();
      }

      return null;
    }

    protected void processMouseEvent(MouseEvent e) {
      // Disable impact of ctrl + mouse drag path handling from surfacing back into the editor
      if (e.isControlDown()) {
        // Ctrl events are swallowed only for press, release and click. They must also be right of
        // the margin or within the first row's height, and over a goto target; otherwise the tree
        // still expands. For example, a ctrl-click at (10, 60) reaches the tree.
        int id = e.getID();
        boolean disable =
          ((id == MouseEvent.MOUSE_PRESSED) || (id == MouseEvent.MOUSE_RELEASED) || (id == MouseEvent.MOUSE_CLICKED)) &&
          // Don't disable on the tree element expanding as a result of a click
          ((e.getX() > TREE_LEFT_SIDE) || (e.getY() < getRowHeight())) &&
          // If the mouse isn't near a goto symbol, allow the mouse event to pass through to the tree
          hasGotoTargetElements(e.getPoint());

        if (disable) {
          return;
        }
      }

      super.processMouseEvent(e);
    }

    private boolean hasGotoTargetElements(Point point) {
      if ((point != null) && (myTreeTableCtrlMouseHandler != null)) {
        Editor editor = myTreeTableCtrlMouseHandler.getEditor(point);
        if (editor == null) {
          return false;
        }

        LogicalPosition lp = editor.xyToLogicalPosition(point);
        if (lp == null || lp.line == 0 && lp.column ==0) {
          return false;
        }

        int offset = editor.logicalPositionToOffset(lp);

        if (GotoDeclarationAction.findAllTargetElements(myTreeTableCtrlMouseHandler.getProject(), editor, offset).length > 0) {
          return true;
        }
      }

      return false;
    }

    protected void processFocusEvent(FocusEvent e) {
      switch (e.getID()) {
        case FocusEvent.FOCUS_GAINED:
          updateKeymap();
          break;

        case FocusEvent.FOCUS_LOST:
          restoreKeymap();
          break;
      }

      super.processFocusEvent(e);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
      processEditorActionKeyEvent(e);
    }

    public void keyReleased(KeyEvent e) {
      processEditorActionKeyEvent(e);
    }
  }

  /**
   * Expander for the tree table. Collapsing keeps the root open, leaves the selection on the
   * selected node's second-level ancestor, then re-expands one level.
   */
  protected static class MyTreeExpander implements TreeExpander {
    final protected TreeTableTree _treeTableTree;

    public MyTreeExpander(TreeTableTree treeTableTree) {
      _treeTableTree = treeTableTree;
    }

    public void expandAll() {
      TreeUtil.expandAll(_treeTableTree);
    }

    public void collapseAll() {
      // Collapses everything except the root and selects the depth-2 ancestor of the lead
      // selection, then opens level 1 again.
      collapseAll(_treeTableTree, 2);
      TreeUtil.expand(_treeTableTree, 1);
    }

    /**
     * Both are always enabled, whatever the tree's current state.
     */
    public boolean canExpand() {
      return true;
    }

    public boolean canCollapse() {
      return true;
    }


    private static void collapseAll(@NotNull JTree tree, int keepSelectionLevel) {
      // Collapse all nodes
      TreePath leadSelectionPath = tree.getLeadSelectionPath();
      // Collapses from the bottom row upwards, so rows not yet visited keep their indices while
      // others collapse.
      for (int i = tree.getRowCount() - 1; i >= 0; i--) {
        tree.collapseRow(i);
      }

      // Expand root
      TreeNode root = (TreeNode)tree.getModel().getRoot();
      // Re-expands the root, so its children stay visible after the collapse.
      tree.expandPath(new TreePath(root));

      if (leadSelectionPath != null) {
        // Get path of selected node
        Object[] path = leadSelectionPath.getPath();

        // Cut the path down to the desired depth
        Object[] pathToSelect = new Object[path.length > keepSelectionLevel && keepSelectionLevel >= 0 ? keepSelectionLevel : path.length];
        // Keeps the first keepSelectionLevel path elements when the path is longer. For example,
        // root/A/B/C with level 2 becomes root/A, while a path of length 2 or less is kept whole.
        System.arraycopy(path, 0, pathToSelect, 0, pathToSelect.length);

        // Select the new node
        if (pathToSelect.length == 0) {
          // A zero-length cut path means nothing is selected.
          return;
        }
        TreeUtil.selectPath(tree, new TreePath(pathToSelect));

      }
    }
  }

  /**
   * Header renderer that shows the column title and, for the column whose comparator is active, an
   * arrow for its direction. One label is reused for every header cell.
   */
  private static class SortButtonTableHeaderRenderer implements TableCellRenderer {
    private final JTree myTree;
    private final Comparator<PLXMLTreeNode>[][] myTreeTableColumnSorters;
    private final JLabel myLabel;

    private SortButtonTableHeaderRenderer(JTree tree, MetadataView view) {
      myTree = tree;
      // The sorter array is read from the view once, at renderer construction.
      myTreeTableColumnSorters = view.getTreeTableColumnSorters();
      myLabel = new JLabel();
      myLabel.setBorder(new BevelBorder(BevelBorder.RAISED));
      myLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      boolean isSorting = false;
      boolean isAscending = false;
      TreeModel treeModel = myTree.getModel();

      if (treeModel instanceof ISortedTreeTableModel) {
        // Model index, so the arrow follows the column after reordering, matching the header click
        // handler.
        int cc = table.convertColumnIndexToModel(column);

        if (cc >= 0 && cc < myTreeTableColumnSorters.length) {
          Comparator<PLXMLTreeNode>[] columnSorter = myTreeTableColumnSorters[cc];

          if (columnSorter != null) {
            Comparator<PLXMLTreeNode> oldColumnSorter = ((ISortedTreeTableModel) treeModel).getSorter();
            // The column is sorting when either comparator of its pair is the model's current
            // sorter; index 0 counts as ascending.
            isSorting = (oldColumnSorter == columnSorter[0]) || (oldColumnSorter == columnSorter[1]);
            isAscending = (oldColumnSorter == columnSorter[0]);
          }
        }
      }
      myLabel.setText(value == null ? "" : value.toString());
      // Index 0 shows DROP_DOWN_ARROW_3, index 1 shows DROP_UP_ARROW, and an unsorted column shows
      // no icon.
      myLabel.setIcon(isSorting ? (isAscending ? StudioIcons.DROP_DOWN_ARROW_3 : StudioIcons.DROP_UP_ARROW) : null);
      JTableHeader header = table.getTableHeader();
      if (header != null) {
        // Colours and font come from the header, since a plain label would otherwise use its own
        // defaults.
        myLabel.setForeground(header.getForeground());
        myLabel.setBackground(header.getBackground());
        myLabel.setFont(header.getFont());
      }
      return myLabel;
    }

  }
}
