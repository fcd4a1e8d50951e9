/*
 * Number editor that accepts only text Long.parseLong reads: an optional sign with decimal digits
 * within long range, so decimals and overflowing values fail.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.ActionPredicate;

public class IntegerTableCellEditor extends NumberTableCellEditor {
  public IntegerTableCellEditor(ActionPredicate editPredicate) {
    super(editPredicate);
  }

  @Override
  protected boolean isTextValid(String text) {
    try {
      Long.parseLong(text);
      return true;
    }
    catch (NumberFormatException e) {
      return false;
    }
  }

}
