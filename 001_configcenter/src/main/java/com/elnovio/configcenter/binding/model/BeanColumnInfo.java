/*
 * Describes a table column that shows a named bean property for each row. It edits the value in a
 * plain text field, and losing focus commits the text as a SetValueAction through the executor the
 * subclass supplies for that row.
 */
package com.elnovio.configcenter.binding.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Ordering;
import com.elnovio.configcenter.binding.SwingBind;
import com.elnovio.configcenter.binding.actions.ActionExecutor;
import com.elnovio.configcenter.binding.actions.SetValueAction;
import com.intellij.util.ui.ColumnInfo;

import java.awt.event.FocusEvent;
import java.util.Comparator;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public abstract class BeanColumnInfo<Item, Aspect> extends ColumnInfo<Item, Aspect> {
  private final String propertyName;

  public BeanColumnInfo(String propertyName, String columnName) {
    super(columnName);
    this.propertyName = propertyName;
  }

  public Comparator<Item> getComparator() {
    // Proxy string comparator, for the purpose of sorting mixed value types with strings.
    return new Comparator<Item>() {

      public int compare(Item a, Item b) {
        // Values are compared by their string forms, with null treated as "", so "10" sorts before
        // "9" and missing values sort with empty ones.
        String as = MoreObjects.firstNonNull(BeanColumnInfo.this.valueOf(a), "").toString();
        String bs = MoreObjects.firstNonNull(BeanColumnInfo.this.valueOf(b), "").toString();
        return Ordering.natural().nullsFirst().<String>compare(as, bs);
      }
    };
  }

  @Override
  public boolean isCellEditable(Item item) {
    return true;
  }

  @Override
  public TableCellEditor getEditor(final Item item) {
    final JTextField textField = new JTextField();
    // Extending SwingBindFocusAdapter lets SwingBind.saveUnpersistedEdits commit an open cell
    // edit.
    textField.addFocusListener(new SwingBind.SwingBindFocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        if (item == null) {
          return;
        }
        // The trimmed text is stored as a String, with no validation or conversion here.
        SetValueAction action = SetValueAction.create(item, propertyName, textField.getText().trim());
        ActionExecutor executor = getExecutor(item);
        // A null executor drops the edit without feedback.
        if (action != null && executor != null) {
          executor.executeAction(action);
        }
      }
    });
    return new DefaultCellEditor(textField);
  }

  @Override
  public Aspect valueOf(Item item) {
    // Beans.get yields the property's string form whatever its declared type, so the value handed
    // back is a String or null.
    return (Aspect) Beans.get(item, propertyName);
  }

  protected abstract ActionExecutor getExecutor(Item item);
}
