/*
 * Builds a read-only combo box cell editor whose choices are the constant names of a given enum
 * type.
 */
package com.elnovio.configcenter.metadata.entity;

import com.elnovio.configcenter.metadata.ActionPredicate;
import com.elnovio.configcenter.metadata.table.ComboTableCellEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;

public class EnumTableCellEditor extends ComboTableCellEditor {
  public EnumTableCellEditor(final Class<? extends Enum> enumClass, ActionPredicate editPredicate) {
    // Each call to getElements gathers the names from getEnumConstants, in declaration order.
    super(new ComboTableCellEditor.IComboElementsProvider() {
      @Override
      public Collection<String> getElements() {
        List<String> elements = new ArrayList<String>();
        for (Enum enumConstant : enumClass.getEnumConstants()) {
          elements.add(enumConstant.name());
        }
        return elements;
      }
    }, editPredicate);
    // Turning off editing restricts the value to one of the listed constant names rather than free
    // text.
    JComboBox comboBox = (JComboBox) getComponent();
    comboBox.setEditable(false);
  }
}
