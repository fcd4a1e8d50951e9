/*
 * Edits a boolean table cell as a left-aligned checkbox whose label reads "true" or "false". User
 * toggles take effect only when the edit predicate accepts, while values loaded from the table
 * always apply. The editor delegate raises myInitCellEditor around its own setSelected call, so
 * the model override can tell loading apart from a click.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.ActionPredicate;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class BooleanTableCellEditor extends DefaultCellEditor {
  private boolean myInitCellEditor;

  public BooleanTableCellEditor(final ActionPredicate editPredicate) {
    super(new JCheckBox());
    final JCheckBox checkBox = (JCheckBox) getComponent();
    checkBox.setModel(new JToggleButton.ToggleButtonModel() {
      @Override
      public void setSelected(boolean b) {
        // Loading bypasses the predicate; a user toggle is applied only if it changes the state,
        // and a null predicate refuses every user change.
        if (myInitCellEditor || (isSelected() != b && editPredicate != null && editPredicate.accept())) {
          super.setSelected(b);
          ((JCheckBox) getComponent()).setText(Boolean.toString(b));
        }
      }
    });
    this.delegate = new EditorDelegate() {
      @Override
      public void setValue(Object value) {
        boolean b = false;
        if (value instanceof Boolean) {
          b =  (Boolean) value;
        } else if (value instanceof String) {
          // Only the exact string "true" loads as selected; other strings, null and other types
          // load as false.
          b = value.equals("true");
        }
        myInitCellEditor = true;
        try {
          checkBox.setSelected(b);
        }
        finally {
          myInitCellEditor = false;
        }
      }

      @Override
      public Object getCellEditorValue() {
        return checkBox.isSelected();
      }
    };
    checkBox.setHorizontalAlignment(SwingConstants.LEFT);
    checkBox.setVerticalAlignment(SwingConstants.CENTER);
  }
}
