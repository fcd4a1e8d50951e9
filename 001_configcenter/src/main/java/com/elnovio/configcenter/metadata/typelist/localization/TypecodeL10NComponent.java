/*
 * Shows the localization of one typecode as either a compact one-line strip or an expanded tree
 * table of localized values, and swaps between the two in place. The component holds exactly one
 * ErrorView at a time in its center, and each view's onViewChange asks ensureCurrentViewIs for the
 * other kind, so the link and the collapse button toggle between them. When a split pane has been
 * supplied through setSplitPane, each view positions its divider on update, and a property
 * listener records user-made divider moves so the expanded view can restore them. setModel
 * extracts a TypecodeNode from a PLXMLTreeNode and hands it to whichever view is current.
 */
package com.elnovio.configcenter.metadata.typelist.localization;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.metadata.DefaultTreeNode;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.labels.LinkListener;
import com.intellij.ui.treeStructure.treetable.ListTreeTableModel;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.util.ui.BaseButtonBehavior;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.TimedDeadzone;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.tree.TreeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypecodeL10NComponent extends JPanel implements Disposable {

    /**
     * Flags passed to ensureCurrentViewIs: ONE_LINE selects the compact strip and MULTI_LINE
     * selects the tree table.
     */
    private static final boolean ONE_LINE = true;

    private static final boolean MULTI_LINE = false;

    private static final Icon EXPAND = IconLoader.getIcon("/actions/expandall.png");

    private static final Icon COLLAPSE = IconLoader.getIcon("/actions/collapseall.png");

    /**
     * The one view currently added at BorderLayout.CENTER; ensureCurrentViewIs removes and
     * disposes it before installing a replacement.
     */
    private ErrorView myCurrentView;

    /**
     * Null whenever setModel receives anything other than a PLXMLTreeNode wrapping a TypecodeNode;
     * the views then show no content and push the divider to the bottom.
     */
    private TypecodeNode myTypecodeNode;

    private JSplitPane mySplitPane;

    /**
     * Last divider position the user chose, restored by the expanded view; -1 makes that view
     * compute the position from its preferred height instead.
     */
    private int myDividerLocation = 200;

    private final PropertyChangeListener myDividerLocationListener;

    /**
     * True only while a typecode is shown; the views clear it around their own setDividerLocation
     * calls so programmatic moves are not saved as user choices.
     */
    private boolean myListenToDividerLocation = false;

    private final Document myDocument;

    private TypecodeL10NModel myModel;

    public TypecodeL10NComponent(TypecodeL10NModel typecodeL10NModel, Document document) {
        myDocument = document;
        myModel = typecodeL10NModel;
        setLayout(new BorderLayout());
        // A resize changes the split pane height, so the current view recomputes the divider
        // position before relayout.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (myCurrentView != null) {
                    myCurrentView.updateView();
                }
                revalidate();
                repaint();
            }
        });
        myDividerLocationListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (myListenToDividerLocation && mySplitPane != null) {
                    myDividerLocation = mySplitPane.getDividerLocation();
                }
            }
        };
        // Start in the compact view; myTypecodeNode is still null here, so the strip starts empty
        // and the divider goes to the bottom.
        ensureCurrentViewIs(true);
    }

    public void setModel(Object model) {
        myTypecodeNode = null;
        if (model instanceof PLXMLTreeNode) {
            Object object = ((PLXMLTreeNode) model).getUserObject();
            if (object instanceof TypecodeNode) {
                myTypecodeNode = (TypecodeNode) object;
            }
        }
        // With no typecode there is nothing to size, so divider moves stop being recorded until a
        // typecode is shown again.
        myListenToDividerLocation = myTypecodeNode != null;
        myCurrentView.setModel(myTypecodeNode);
    }

    public void dispose() {
        if (mySplitPane != null) {
            mySplitPane.removePropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, myDividerLocationListener);
        }
        if (myCurrentView != null) {
            Disposer.dispose(myCurrentView);
        }
        // Disposes the TypecodeL10NModel that was passed to the constructor.
        myModel.dispose();
    }

    /**
     * Does nothing if the current view is already the requested kind; otherwise it builds a new
     * view bound to the current typecode, then removes and disposes the old one before the swap.
     */
    private void ensureCurrentViewIs(boolean oneLine) {
        if (oneLine) {
            if (myCurrentView instanceof OneLineErrorComponent) {
                return;
            }
            OneLineErrorComponent c = new OneLineErrorComponent(myTypecodeNode) {
                @Override
                public void onViewChange() {
                    ensureCurrentViewIs(MULTI_LINE);
                }
            };
            if (myCurrentView != null) {
                remove(myCurrentView.self());
                Disposer.dispose(myCurrentView);
            }
            myCurrentView = c;
        } else {
            if (myCurrentView instanceof MultiLineErrorComponent) {
                return;
            }
            MultiLineErrorComponent c = new MultiLineErrorComponent(myTypecodeNode, myModel, myDocument) {
                @Override
                public void onViewChange() {
                    ensureCurrentViewIs(ONE_LINE);
                }
            };
            if (myCurrentView != null) {
                remove(myCurrentView.self());
                Disposer.dispose(myCurrentView);
            }
            myCurrentView = c;
        }
        // updateView runs after the add, so the divider is placed for the newly installed view.
        add(myCurrentView.self(), BorderLayout.CENTER);
        myCurrentView.updateView();
        revalidate();
        repaint();
    }

    /**
     * Moves the divider listener from the previous pane to the new one; passing null just detaches
     * it.
     */
    public void setSplitPane(JSplitPane splitPane) {
        if (mySplitPane != null) {
            mySplitPane.removePropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, myDividerLocationListener);
        }
        mySplitPane = splitPane;
        if (mySplitPane != null) {
            mySplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, myDividerLocationListener);
        }
    }

    /**
     * Compact view: a "Localization" link followed by an expand icon. Both labels use this
     * component as their LinkListener, so clicking either one triggers onViewChange.
     */
    private abstract class OneLineErrorComponent extends JComponent implements ErrorView, LinkListener {

        private JPanel myContentPanel;

        private TypecodeNode myModel;

        public void setModel(TypecodeNode model) {
            myModel = model;
            updateView();
        }

        private OneLineErrorComponent(TypecodeNode model) {
            myModel = model;
            setLayout(new BorderLayout());
            setLayout(new BorderLayout());
            setOpaque(false);
            myContentPanel = new JPanel();
            myContentPanel.setLayout(new BoxLayout(myContentPanel, BoxLayout.X_AXIS));
            LinkLabel textLabel = new LinkLabel(TypelistBundle.message("Localization"), null);
            updateLabel(textLabel, BorderFactory.createEmptyBorder(3, 0, 3, -2), UIUtil.getPanelBackground(), this);
            myContentPanel.add(textLabel, BorderLayout.CENTER);
            LinkLabel iconLabel = new LinkLabel(null, EXPAND);
            updateLabel(iconLabel, BorderFactory.createEmptyBorder(3, 0, 3, 5), UIUtil.getPanelBackground(), this);
            myContentPanel.add(iconLabel, BorderLayout.EAST);
        }

        public void dispose() {

        }

        private void updateLabel(@NotNull JLabel label, Border border, @NotNull Color bgColor,
                                 @Nullable LinkListener listener) {
            label.setBorder(border);
            label.setOpaque(true);
            label.setBackground(bgColor);
            if (label instanceof LinkLabel) {
                ((LinkLabel) label).setListener(listener, null);
            }
        }

        @Override
        public void updateView() {
            // The compound border is built only when a typecode first appears; the null check
            // keeps later updates from rebuilding it.
            if (myModel == null) {
                setBorder(null);
            } else if (getBorder() == null) {
                setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createMatteBorder(2, 0, 0, 0, UIUtil.getPanelBackground()),
                                BorderFactory.createLineBorder(UIUtil.getPanelBackground().darker())
                ));
            }
            removeAll();
            // Without a typecode the strip stays empty.
            if (myModel != null) {
                add(myContentPanel, BorderLayout.EAST);
            }
            if (mySplitPane != null) {
                // Places the divider so the lower pane is exactly as tall as this strip. For
                // example, a pane height of 600 and a preferred height of 30 give 570, and with no
                // model the value is 600, which collapses the lower pane. The pane is then
                // disabled so the strip cannot be dragged open.
                final int location = mySplitPane.getHeight() - (myModel != null
                        ? (int) ((JComponent) myCurrentView).getPreferredSize().getHeight() : 0);
                // The old flag value is restored in finally, so a failing setDividerLocation
                // cannot leave recording switched off.
                boolean oldValue = myListenToDividerLocation;
                myListenToDividerLocation = false;
                try {
                    mySplitPane.setDividerLocation(location);
                    mySplitPane.setEnabled(false);
                } finally {
                    myListenToDividerLocation = oldValue;
                }
            }
            revalidate();
            repaint();
        }

        @Override
        public JComponent self() {
            return this;
        }

        public abstract void onViewChange();

        public void linkSelected(LinkLabel aSource, Object data) {
            onViewChange();
        }
    }

    /**
     * Common contract of the two views; self returns the Swing component that the outer panel adds
     * and removes.
     */
    private interface ErrorView extends Disposable {

        void updateView();

        void onViewChange();

        JComponent self();

        void setModel(TypecodeNode model);

    }

    /**
     * Keeps its own copy of the columns so an editor can be chosen per node and column.
     */
    private static class TypecodeL10NTreeTableModel extends ListTreeTableModel {

        private final ColumnInfo[] myColumnInfos;

        public TypecodeL10NTreeTableModel(TreeNode root, ColumnInfo[] columnInfos) {
            super(root, columnInfos);
            myColumnInfos = columnInfos;
        }

        /**
         * Delegates to the column's ColumnInfo.getEditor; a null result makes the TreeTable
         * override below fall back to the default editor.
         */
        public TableCellEditor getCellEditor(Object node, int column) {
            return myColumnInfos[column].getEditor(node);
        }
    }

    private abstract class MultiLineErrorComponent extends JPanel implements ErrorView {

        private TreeTable myTreeTable;

        private TypecodeNode myModel;

        protected MultiLineErrorComponent(TypecodeNode model, TypecodeL10NModel l10nModel, Document document) {
            myModel = model;
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 2));
            // The first column reports TreeTableModel.class so TreeTable draws the tree in it, and
            // its cell value is unused. The second column shows and edits the localized values
            // through l10nModel and the document.
            TypecodeL10NTreeTableModel treeTableModel = new TypecodeL10NTreeTableModel(
                    new TypecodeL10NRootTreeNode(myModel),
                    new ColumnInfo[] {
                            new ColumnInfo(TypelistBundle.message("Localization.Key")) {
                                public Object valueOf(Object o) {
                                    return null;
                                }

                                public Class getColumnClass() {
                                    return TreeTableModel.class;
                                }
                            },
                            new TypecodeL10NColumnInfo(TypelistBundle.message("Localization.Value"),
                                    l10nModel,
                                    document)
                    });
            myTreeTable = new TreeTable(treeTableModel) {
                @Override
                public TableCellEditor getCellEditor(int row, int column) {
                    TypecodeL10NTreeTableModel treeTableModel = (TypecodeL10NTreeTableModel)getTableModel();
                    TreePath treePath = myTreeTable.getTree().getPathForRow(row);
                    if (treePath != null) {
                        TableCellEditor cellEditor = treeTableModel.getCellEditor(treePath.getLastPathComponent(), column);
                        if (cellEditor != null) {
                            return cellEditor;
                        }
                    }
                    return super.getCellEditor(row, column);
                }
            };
            myTreeTable.setTreeCellRenderer(new TypecodeL10NTreeCellRenderer(myTreeTable));
            myTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            myTreeTable.getColumnModel().setColumnMargin(1);
            myTreeTable.setShowGrid(true);
            int ROW_HEIGHT = 23;
            myTreeTable.setRowHeight(ROW_HEIGHT);
            // Expands every node so all language and attribute rows are visible at once.
            TreeUtil.expandAll(myTreeTable.getTree());

            add(new JBScrollPane(myTreeTable), BorderLayout.CENTER);
            add(buildToolbar(), BorderLayout.EAST);
        }

        @Override
        public void setModel(TypecodeNode model) {
            myModel = model;
            ListTreeTableModel treeTableModel = (ListTreeTableModel)myTreeTable.getTree().getModel();
            TypecodeL10NRootTreeNode rootNode = (TypecodeL10NRootTreeNode)treeTableModel.getRoot();
            rootNode.setTypecodeNode(model);
            Enumeration<DefaultTreeNode> enumeration1 = rootNode.children();
            while (enumeration1.hasMoreElements()) {
                Enumeration<DefaultTreeNode> enumeration2 = enumeration1.nextElement().children();
                while (enumeration2.hasMoreElements()) {
                    treeTableModel.nodeChanged(enumeration2.nextElement());
                }
            }
            updateView();
        }

        public void dispose() {

        }

        /**
         * The fixed preferred and minimum size of 80x32 is applied only once the panel sits inside
         * a window.
         */
        @Override
        public void addNotify() {
            super.addNotify();
            updatePreferredSize();
        }

        private void updatePreferredSize() {
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window != null) {
                setPreferredSize(new Dimension(80, 32));
                setMinimumSize(getPreferredSize());
            }
        }

        private JComponent buildToolbar() {
            JPanel result = new JPanel();
            result.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            result.setLayout(new BorderLayout());
            // The collapse button sits at the top of the toolbar and switches back to the compact
            // view through onViewChange.
            result.add(new ToolbarAlikeButton(COLLAPSE) {
                {
                    setToolTipText(TypelistBundle.message("Localization.Collapse"));
                }

                @Override
                public void onClick(MouseEvent e) {
                    onViewChange();
                }
            }, BorderLayout.NORTH);
            return result;
        }

        @Override
        public void updateView() {
            // With a typecode, the saved user position is restored; for example, a saved 200 puts
            // the divider at 200 whatever the pane height. If the saved value is -1, the position
            // is computed as pane height minus preferred height. With no typecode the divider goes
            // to the bottom. The pane is enabled so the user can drag it, and those drags are
            // recorded by the listener.
            if (mySplitPane != null) {
                final int location = myModel != null
                        ? (myDividerLocation != -1 ? myDividerLocation : mySplitPane.getHeight() -
                        (int)((JComponent) myCurrentView).getPreferredSize().getHeight())
                        : mySplitPane.getHeight();
                boolean oldValue = myListenToDividerLocation;
                myListenToDividerLocation = false;
                try {
                    mySplitPane.setDividerLocation(location);
                    mySplitPane.setEnabled(true);
                } finally {
                    myListenToDividerLocation = oldValue;
                }
            }
        }

        @Override
        public JComponent self() {
            return this;
        }

        public abstract void onViewChange();
    }

    /**
     * Icon-only button: BaseButtonBehavior tracks hover and press state and calls onClick when the
     * button is activated.
     */
    private static abstract class ToolbarAlikeButton extends JComponent {

        private BaseButtonBehavior myBehavior;

        private Icon myIcon;

        private String myName;

        private ToolbarAlikeButton(@NotNull final Icon icon, @NotNull final String name) {
            this(icon);
            myName = name;
        }

        private ToolbarAlikeButton(@NotNull final Icon icon) {
            myIcon = icon;

            myBehavior = new BaseButtonBehavior(this, TimedDeadzone.NULL) {
                @Override
                protected void execute(MouseEvent e) {
                    onClick(e);
                }
            };
            setOpaque(false);
        }

        public String getButtonName() {
            return myName;
        }

        public void onClick(MouseEvent e) {
        }

        @Override
        public Insets getInsets() {
            return new Insets(2, 2, 2, 2);
        }

        /**
         * Preferred size equals minimum size: the icon plus 2 pixels of inset on each side, so a
         * hypothetical 16x16 icon gives 20x20.
         */
        @Override
        public Dimension getPreferredSize() {
            return getMinimumSize();
        }

        public Dimension getMinimumSize() {
            Insets insets = getInsets();
            return new Dimension(myIcon.getIconWidth() + insets.left + insets.right,
                    myIcon.getIconHeight() + insets.top + insets.bottom);
        }

        /**
         * Centers the icon inside the insets, for example width 30 with a 16-pixel icon gives x =
         * (30 - 16 - 4) / 2 = 5, painted at 7. A press shifts it one pixel down and right so it
         * looks pushed.
         */
        public void paint(Graphics g) {
            final Insets insets = getInsets();
            final Dimension d = getSize();
            int x = (d.width - myIcon.getIconWidth() - insets.left - insets.right) / 2;
            int y = (d.height - myIcon.getIconHeight() - insets.top - insets.bottom) / 2;
            if (myBehavior.isHovered()) {
            }
            if (myBehavior.isPressedByMouse()) {
                x++;
                y++;
            }
            myIcon.paintIcon(this, g, x + insets.left, y + insets.top);
        }
    }
}
