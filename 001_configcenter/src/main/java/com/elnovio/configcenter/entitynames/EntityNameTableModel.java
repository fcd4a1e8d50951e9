/*
 * Shows the children of a ColumnsNode as an editable table, with one row per child and five
 * columns. COLUMNS holds the XML attribute names and COLUMN_NAMES the headings at matching
 * indexes, so the two arrays must keep the same length and order. Cell edits write straight into
 * the child node. Adding or removing a row changes the node's children and then refreshes the
 * whole table.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.pl.system.entity.displayName.ColumnNode;
import com.elnovio.pl.system.entity.displayName.ColumnsNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.module.IModule;
import gw.xml.parser2.PLXMLNode;

import javax.swing.table.AbstractTableModel;

public class EntityNameTableModel extends AbstractTableModel {
  private static final String[] COLUMN_NAMES = {
          EntityNamesBundle.message("Table.Name"),
          EntityNamesBundle.message("Table.EntityPath"),
          EntityNamesBundle.message("Table.SortPath"),
          EntityNamesBundle.message("Table.SortOrder"),
          EntityNamesBundle.message("Table.UseEntityName")
  };

  private static final String[] COLUMNS = {
          "name",
          "beanPath",
          "sortBeanPath",
          "sortOrder",
          "displayName"
  };

  private ColumnsNode columns;
  private IModule module;
  private Project project;
  private VirtualFile file;

  public EntityNameTableModel(ColumnsNode columns, IModule module, Project project, VirtualFile virtualFile) {
    this.columns = columns;
    this.module = module;
    this.project = project;
    this.file = virtualFile;
  }

  public int getRowCount() {
    return columns.getChildren().size();
  }

  public int getColumnCount() {
    return COLUMNS.length;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // A missing attribute shows as an empty string, so editing an unset cell to "" compares equal
    // and nothing is written.
    return nonNull(((PLXMLNode) columns.getChildren().get(rowIndex)).getAttributeValue(COLUMNS[columnIndex]));
  }

  private Object nonNull(String value) {
    return value != null ? value : "";
  }

  public String getColumnName(int column) {
    return COLUMN_NAMES[column];
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return true;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // A write happens only when the value differs and the controller accepts an edit of this file.
    // A rejected edit leaves the node untouched and fires no event.
    if (!equals(getValueAt(rowIndex, columnIndex), aValue)) {
      if (EntityNamesController.INSTANCE.acceptEdit(project, file)) {
        ((PLXMLNode) columns.getChildren().get(rowIndex)).setAttributeValue(COLUMNS[columnIndex], aValue.toString());
        fireTableCellUpdated(rowIndex, columnIndex);
      }
    }
  }

  private boolean equals(Object o1, Object o2) {
    return o1 == null ? o2 == null : o1.equals(o2);
  }

  public void addRow() {
    ColumnNode child = new ColumnNode();
    columns.addChildElement(ColumnsNode.COLUMNS, child);
    fireTableDataChanged();
  }

  public void remove(int row) {
    // A row of -1, the value JTable's getSelectedRow gives when nothing is selected, is ignored.
    if (row != -1) {
      PLXMLNode plxmlNode = (PLXMLNode) columns.getChildren().get(row);
      columns.removeChildElement(plxmlNode);
      fireTableDataChanged();
    }
  }
}
