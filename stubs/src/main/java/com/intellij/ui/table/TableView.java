// Stand-in for the host's item table: a table over a ListTableModel whose rows are items, with item selection.
package com.intellij.ui.table;

import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TableView<Item> extends JBTable {
    public TableView() {
        this(new ListTableModel<Item>(ColumnInfo.EMPTY_ARRAY));
    }

    public TableView(ListTableModel<Item> model) {
        super(model);
    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
        if (model instanceof ListTableModel) {
            createDefaultColumnsFromModel();
        }
    }

    @SuppressWarnings("unchecked")
    public ListTableModel<Item> getListTableModel() {
        return (ListTableModel<Item>) getModel();
    }

    public Collection<Item> getSelection() {
        List<Item> selection = new ArrayList<>();
        for (int row : getSelectedRows()) {
            selection.add(getListTableModel().getRowValue(convertRowIndexToModel(row)));
        }
        return selection;
    }

    @SuppressWarnings("unchecked")
    public void addSelection(Object item) {
        int index = getListTableModel().indexOf((Item) item);
        if (index >= 0) {
            int row = convertRowIndexToView(index);
            getSelectionModel().addSelectionInterval(row, row);
            scrollRectToVisible(getCellRect(row, 0, true));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (getModel() instanceof ListTableModel) {
            ColumnInfo<Item, ?> info = getListTableModel().getColumnInfos()[convertColumnIndexToModel(column)];
            TableCellRenderer renderer = info.getRenderer(getListTableModel().getRowValue(convertRowIndexToModel(row)));
            if (renderer != null) {
                return renderer;
            }
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    @SuppressWarnings("unchecked")
    public TableCellEditor getCellEditor(int row, int column) {
        if (getModel() instanceof ListTableModel) {
            ColumnInfo<Item, ?> info = getListTableModel().getColumnInfos()[convertColumnIndexToModel(column)];
            TableCellEditor editor = info.getEditor(getListTableModel().getRowValue(convertRowIndexToModel(row)));
            if (editor != null) {
                return editor;
            }
        }
        return super.getCellEditor(row, column);
    }
}
