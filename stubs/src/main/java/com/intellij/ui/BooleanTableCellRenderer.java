// Stand-in for the host's check-box table cell renderer.
package com.intellij.ui;

import java.awt.Component;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BooleanTableCellRenderer extends JCheckBox implements TableCellRenderer {
    public BooleanTableCellRenderer() {
        setHorizontalAlignment(CENTER);
        setBorderPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setSelected(value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value)));
        setEnabled(table.isCellEditable(row, column));
        return this;
    }
}
