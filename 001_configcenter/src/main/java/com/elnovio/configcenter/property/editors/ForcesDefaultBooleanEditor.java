/*
 * Boolean editor that always has a default, using "false" when given null.
 */
package com.elnovio.configcenter.property.editors;

public class ForcesDefaultBooleanEditor extends BooleanEditor {
  @Override
  public void setDefaultValue(Object defaultValue) {
    super.setDefaultValue(defaultValue == null ? "false" : defaultValue);
  }
}
