/*
 * Drop-down editor for one type key chosen from a fixed list, given directly or taken from a
 * typelist type. Its cell editor supplies that list as options and shows each key by its display
 * name in the current locale, using GrayedDefaultComboBoxRenderer with the editor's default value.
 */
package com.elnovio.configcenter.property.editors;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.config.GWLocale;

import gw.entity.ITypeList;
import gw.entity.TypeKey;
import gw.lang.reflect.IType;

import java.awt.Component;
import java.util.List;

import javax.swing.JList;

public class TypeKeyEditor extends DropDownEditor {
  private TypeKey _value;
  private List<? extends TypeKey> _typeKeys;

  public TypeKeyEditor(IType typelist) {
    // The type must be an ITypeList, or the cast throws ClassCastException.
    this(((ITypeList) typelist).getTypeKeys(false));
  }

  public TypeKeyEditor(List<? extends TypeKey> typeKeys) {
    _typeKeys = typeKeys;
    setCellEditor(new TypeKeyCellEditor());
  }

  public TypeKey getValue() {
    return _value;
  }

  public void innerSetValue(Object newValue) {
    // Null is accepted; a value that is not a TypeKey throws ClassCastException.
    _value = (TypeKey) newValue;
  }

  protected class TypeKeyCellEditor extends DropDownEditor.DropDownCellEditor {
    protected TypeKeyCellEditor() {
      super();
    }

    protected List<? extends TypeKey> getOptions() {
      return _typeKeys;
    }

    protected void setComboBoxRenderer() {
      _comboBox.setRenderer(new GrayedDefaultComboBoxRenderer(TypeKeyEditor.this.getDefaultValue()) {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
          GWLocale locale = MetadataDependencies.getCurrentLocaleProvider().getCurrentLocale();
          // Null items render as null instead of a display name.
          String displayName =  value != null ? ((TypeKey) value).getDisplayName(locale) : null;
          return super.getListCellRendererComponent(list, displayName, index, isSelected, cellHasFocus);
        }
      });
    }

  }
}
