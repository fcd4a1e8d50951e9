/*
 * Number editor that accepts any text Double.parseDouble reads, including exponents, NaN and
 * Infinity, and treats everything else as invalid.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.ActionPredicate;

public class FloatTableCellEditor extends NumberTableCellEditor {
  public FloatTableCellEditor(ActionPredicate editPredicate) {
    super(editPredicate);
  }

  @Override
  protected boolean isTextValid(String text) {
    try {
      Double.parseDouble(text);
      return true;
    }
    catch (NumberFormatException e) {
      return false;
    }
  }
}
