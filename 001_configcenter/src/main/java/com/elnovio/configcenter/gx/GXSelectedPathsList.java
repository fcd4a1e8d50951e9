/*
 * A Swing panel that shows the selected paths in a list, with category header rows, next to a
 * column of add, remove and recategorize buttons. Drops on the list go to the view's
 * handleTransfer, together with the category of the row under the cursor. While a drag is in
 * progress, the custom selection model turns selection calls into that hover category instead of
 * selecting rows. Category rows are kept out of multi-row selections, and the remove and
 * recategorize buttons are enabled only while a non-category node is selected. setData replaces
 * the contents and selects the highlighted nodes while the view is flagged as adjusting its
 * selection, then notifies the view.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXPropertyInclusionType;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TooManyListenersException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GXSelectedPathsList extends JPanel implements GXTransferableSource {

  private GXSelectedPathsListModel _listModel;
  private final JList _list;
  private final GXModellerView _view;
  /**
   * True between dragEnter and dragExit or drop; while set, setSelectionInterval records a hover
   * category and leaves the selection unchanged.
   */
  private boolean _dragging;
  /**
   * Inclusion type of the row under the cursor during a drag, or null; importData refuses every
   * drop while it is null, and the renderer gets it to draw the highlight.
   */
  private GXPropertyInclusionType _hoverCategory;
  private GXModellerListCellRenderer _listRenderer;
  private JButton _removeButton;
  private JButton _addButton;
  private JButton _recategorizeButton;

  public GXSelectedPathsList(GXModellerView view) {
    _dragging = false;
    _view = view;
    _listModel = new GXSelectedPathsListModel();
    _list = new JList(_listModel);
    _removeButton = new JButton("<< " + GXBundle.message("GXSelectedPathsList.RemoveButton"));
    _addButton = new JButton(GXBundle.message("GXSelectedPathsList.AddButton") + " >>");
    _recategorizeButton = new JButton(GXBundle.message("GXSelectedPathsList.RecategorizeButton"));

    setBorder(new EmptyBorder(5, 0, 5, 5));
    setLayout(new BorderLayout());

    // Raising only the maximum width lets each button stretch to the width of the BoxLayout
    // column, so all three line up at the same width.
    maxButton(_addButton);
    maxButton(_removeButton);
    maxButton(_recategorizeButton);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
    // Glue above and below the buttons centers the group vertically, with fixed 10-pixel gaps
    // between the buttons.
    buttonPanel.add(Box.createVerticalGlue());
    buttonPanel.add(_addButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(0, 10)));
    buttonPanel.add(_removeButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(0, 10)));
    buttonPanel.add(_recategorizeButton);
    buttonPanel.add(Box.createVerticalGlue());
    buttonPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
    add(buttonPanel, BorderLayout.WEST);

    add(new JBScrollPane(_list), BorderLayout.CENTER);
    _list.setDragEnabled(true);
    _listRenderer = new GXModellerListCellRenderer(true);
    _list.setCellRenderer(_listRenderer);

    _list.setTransferHandler(new TransferHandler() {
      @Override
      public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        for (DataFlavor flavor : transferFlavors) {
          if (flavor instanceof GXDataFlavor) {
            return true;
          }
        }
        return false;
      }

      @Override
      public int getSourceActions(JComponent c) {
        return MOVE;
      }

      @Override
      protected Transferable createTransferable(JComponent c) {
        // Gives null when only category rows are selected, and in that case Swing starts no drag.
        return getTransferable();
      }

      @Override
      public boolean importData(JComponent comp, Transferable t) {
        // A drop succeeds only over a category row; the remove button calls the same view method
        // with true and no category.
        return _hoverCategory != null && _view.handleTransfer(t, false, _hoverCategory);
      }
    });

    // addDropTargetListener declares TooManyListenersException, so it is rethrown unchecked rather
    // than leaving the list without drag tracking.
    try {
      _list.getDropTarget().addDropTargetListener(new DropTargetAdapter() {
        // The drag stays accepted only over a category row that would change something: a tree
        // drag, nodes of several types, or a type set without the hovered type. For example, nodes
        // all of type A over header A are rejected, and the same nodes over header B are accepted;
        // a transfer with no GXDataFlavor is always rejected.
        public void dragOver(DropTargetDragEvent dtde) {
          if (_hoverCategory != null) {
            for (DataFlavor flavor : dtde.getTransferable().getTransferDataFlavors()) {
              if (flavor instanceof GXDataFlavor) {
                GXDataFlavor gxdf = (GXDataFlavor) flavor;
                Set<GXPropertyInclusionType> types = gxdf.getPropertyInclusionTypes();
                // accept only drags that would change the category of the dragged nodes
                if (gxdf.isTree() || types.size() > 1 || !types.contains(_hoverCategory)) {
                  return;
                }
              }
            }
          }
          dtde.rejectDrag();
        }

        // Switches the selection model into hover mode for the rest of the drag.
        public void dragEnter(DropTargetDragEvent dtde) {
          _dragging = true;
        }

        public void dragExit(DropTargetEvent dte) {
          _dragging = false;
          // Clearing the hover category on exit and on drop makes the renderer drop its highlight.
          setHoverCategory(null);
        }

        public void drop(DropTargetDropEvent dtde) {
          _dragging = false;
          setHoverCategory(null);
        }

      });
    } catch (TooManyListenersException ex) {
      throw new RuntimeException(ex);
    }

    _list.setSelectionModel(new DefaultListSelectionModel() {
      // Lets the range be added first, then strips category rows if this made a multi-row
      // selection.
      public void addSelectionInterval(int index0, int index1) {
        super.addSelectionInterval(index0, index1);
        unselectCategories();
      }

      public void setSelectionInterval(int index0, int index1) {
        if (_dragging) {
          // A negative index means no row is under the cursor, so the hover category is cleared.
          setHoverCategory(index0 < 0 ? null : ((GXModellerTreeNode) _list.getModel().getElementAt(index0)).getPropertyInclusionType());
        } else {
          setHoverCategory(null);
          super.setSelectionInterval(index0, index1);
          unselectCategories();
        }
      }
    });

    ListSelectionListener listSelectionListener = new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        boolean enable = false;
        // The buttons act only on real nodes, so a selection of category headers alone leaves them
        // disabled.
        for (Object obj : _list.getSelectedValues()) {
          GXModellerTreeNode node = (GXModellerTreeNode) obj;
          if (!node.isCategory()) {
            enable = true;
            break;
          }
        }
        _removeButton.setEnabled(enable);
        _recategorizeButton.setEnabled(enable);
      }
    };
    // Attached to the custom model just installed, because setSelectionModel replaces the old one.
    _list.getSelectionModel().addListSelectionListener(listSelectionListener);


    _removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GXTransferable transferable = getTransferable();
        _view.handleTransfer(transferable, true, null);
      }
    });

    // The recategorize menu moves this list's selection, while the add menu takes its nodes from
    // the view as the source.
    _recategorizeButton.addActionListener(new CategorySelectionActionListener(this));
    _addButton.addActionListener(new CategorySelectionActionListener(_view));

    // Runs once by hand to set the initial button states; the listener never reads its event
    // argument, so null is fine.
    listSelectionListener.valueChanged(null);
  }

  /**
   * Collects the selected non-category nodes in row order, marked as not a tree transfer, or
   * returns null when there are none, for example when only two headers are selected.
   */
  public GXTransferable getTransferable() {
    List<GXModellerTreeNode> selectedValues = new ArrayList<GXModellerTreeNode>();
    for (Object obj : _list.getSelectedValues()) {
      GXModellerTreeNode node = (GXModellerTreeNode) obj;
      if (!node.isCategory()) {
        selectedValues.add(node);
      }
    }
    return selectedValues.isEmpty() ? null : new GXTransferable(false, selectedValues);
  }

  private void unselectCategories() {
    int[] selectedIndices = _list.getSelectedIndices();
    // A lone selected row is left alone, so a single category header can still be selected by
    // itself.
    if (selectedIndices == null || selectedIndices.length < 2) {
      return;
    }

    // Indices are gathered first and removed afterwards; removeSelectionInterval is not
    // overridden, so it does not re-enter this method.
    List<Integer> toUnselect = new ArrayList<Integer>();
    ListModel model = _list.getModel();
    for (int idx : selectedIndices) {
      GXModellerTreeNode node = (GXModellerTreeNode) model.getElementAt(idx);
      if (node.isCategory()) {
        toUnselect.add(idx);
      }
    }
    for (Integer integer : toUnselect) {
      int idx = (int) integer;
      _list.removeSelectionInterval(idx, idx);
    }

  }

  private void maxButton(JButton addButton) {
    addButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, addButton.getMaximumSize().height));
  }

  private void setHoverCategory(GXPropertyInclusionType newHoverCategory) {
    // Compares by reference and repaints only on a change, because selection calls can repeat for
    // the same row during a drag.
    boolean categoryChanged = _hoverCategory != newHoverCategory;
    _hoverCategory = newHoverCategory;
    if (categoryChanged) {
      _listRenderer.setHoverCategory(_hoverCategory);
      repaint();
    }
  }

  public void setData(SortedSet<GXModellerTreeNode> data, Set<GXModellerTreeNode> toHighlight) {
    _listModel.setData(data);
    // Row positions are counted by iterating the same sorted set passed to the model; for example,
    // data {a, b, c} with toHighlight {c} gives index 2.
    List<Integer> selectedIndices = new ArrayList<Integer>(toHighlight.size());
    int idx = 0;
    for (GXModellerTreeNode node : data) {
      if (toHighlight.contains(node)) {
        selectedIndices.add(idx);
      }
      idx++;
    }
    int[] selectedIndiciesArray = new int[selectedIndices.size()];
    Iterator<Integer> iter = selectedIndices.iterator();
    for (int i = 0; i < selectedIndiciesArray.length; i++) {
      selectedIndiciesArray[i] = iter.next();
    }
    // The view is flagged as adjusting while the selection is set, and the finally block clears
    // the flag and notifies the view once, even if selecting throws.
    _view.setAdjustingSelection(true);
    try {
      _list.setSelectedIndices(selectedIndiciesArray);
    } finally {
      _view.setAdjustingSelection(false);
      _view.handleSelectedPathsListSelectionChanged();

    }
  }

  public void setAddButtonEnabled(boolean enabled) {
    _addButton.setEnabled(enabled);
  }

  public void setSelectedNodes(Set<GXModellerTreeNode> selectedNodes) {
    // Each match goes through addSelectionInterval, so category rows in the set are unselected
    // once two or more rows are selected.
    _list.clearSelection();
    int size = _listModel.getSize();
    int minIdx = -1;
    for (int idx = 0; idx < size; idx++) {
      if (selectedNodes.contains(_listModel.getElementAt(idx))) {
        if (minIdx < 0) {
          minIdx = idx;
        }
        _list.addSelectionInterval(idx, idx);
      }
    }
    if (minIdx >= 0) {
      // kind of a hack to show the category header if we're scrolling to show the selected node
      if (minIdx > 0 && ((GXModellerTreeNode) _list.getModel().getElementAt(minIdx - 1)).isCategory()) {
        minIdx--;
      }
      _list.scrollRectToVisible(_list.getCellBounds(minIdx, minIdx));
    }
  }

  public JList getList() {
    return _list;
  }

  public boolean isAddButtonEnabled() {
    return _addButton.isEnabled();
  }

  public boolean isRemoveButtonEnabled() {
    return _removeButton.isEnabled();
  }

  /**
   * Opens a menu of the default inclusion types below the button; choosing one sends the source's
   * transferable to the view with that type.
   */
  private class CategorySelectionActionListener implements ActionListener {
    private final GXTransferableSource _source;

    public CategorySelectionActionListener(GXTransferableSource source) {
      _source = source;
    }

    public void actionPerformed(ActionEvent e) {
      JPopupMenu popup = new JPopupMenu();
      for (final GXPropertyInclusionType type : GXPropertyInclusionType.getDefaultTypes()) {
        JMenuItem menuItem = new JMenuItem(GXBundle.message("GXPropertyInclusionType." + type.getId()));
        menuItem.setForeground(_list.getForeground());
        menuItem.setBackground(_list.getBackground());
        menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD + Font.ITALIC));
        menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The transferable is read when the item is chosen, so it reflects the selection at
            // that moment rather than when the menu opened.
            _view.handleTransfer(_source.getTransferable(), false, type);
          }
        });
        popup.add(menuItem);
      }
      Component component = (Component) e.getSource();
      int pWidth = (int) popup.getPreferredSize().width;
      int pHeight = (int) popup.getPreferredSize().height;
      // The menu is widened to at least the button's width and keeps its own preferred height.
      popup.setPreferredSize(new Dimension(Math.max(component.getWidth(), pWidth), pHeight));
      popup.show(component, 0, component.getHeight());
    }
  }


}
