/*
 * Combo-box editor for Java enum properties that stores the chosen constant's toString text.
 */
package com.elnovio.configcenter.property.editors;

import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;

import java.util.ArrayList;
import java.util.List;

public class EnumEditor extends DropDownEditor {
  private Class<? extends Enum> _class;
  private String _value;

  public EnumEditor(IType enumType) {
    // _class must be assigned before the cell editor is built, because its constructor already
    // calls getOptions.
    _class = (Class<? extends Enum>) ((IJavaType) enumType).getIntrinsicClass();
    setCellEditor(new EnumCellEditor());
  }

  @Override
  public Object getValue() {
    return _value;
  }

  @Override
  public void innerSetValue(Object newValue) {
    _value = (String)newValue;
  }

  private class EnumCellEditor extends DropDownEditor.DropDownCellEditor {
    @Override
    protected List getOptions() {
      Enum[] constants = _class.getEnumConstants();
      List<String> enumConstants = new ArrayList<String>();
      for (Enum anEnum : constants) {
        enumConstants.add(anEnum.toString());
      }
      // Without a default, a leading null lets the property stay unset: constants A and B give
      // [null, A, B].
      if (!hasDefaultValue()) {
        enumConstants.add(0, null);
      }
      return enumConstants;
    }
  }
}
