/*
 * Abstract base for text-field cell editors backed by a CellEditorDocument. Loading a value raises
 * the document's init flag so the text is set whatever the edit predicate says. Stopping the edit
 * commits only if the user changed the text and cancels otherwise.
 */
package com.elnovio.configcenter.metadata.table;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public abstract class DefaultTableCellEditor extends DefaultCellEditor {
  DefaultTableCellEditor(JTextField textField) {
    super(textField);
  }

  private CellEditorDocument getCellEditorDocument() {
    CellEditorDocument document = null;
    Component component = getComponent();
    if (component instanceof JTextField) {
      // Assumes the text field's document is a CellEditorDocument; any other document type throws
      // ClassCastException here.
      document = (CellEditorDocument) ((JTextField) component).getDocument();
    }
    return document;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    CellEditorDocument document = getCellEditorDocument();
    if (document != null) {
      document.setInitCellEditor(true);
    }
    try {
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    } finally {
      document.setInitCellEditor(false);
    }
  }

  @Override
  public boolean stopCellEditing() {
    CellEditorDocument document = getCellEditorDocument();
    // A component that is not a text field yields no document and falls back to a normal commit.
    if (document != null && !document.isChanged()) {
      super.cancelCellEditing();
      return true;
    }
    else {
      return super.stopCellEditing();
    }
  }
}
