/*
 * List renderer that shows null items as a placeholder text and paints null and default items in
 * gray.
 */
package com.elnovio.configcenter.property.editors;

import com.intellij.ui.Gray;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.apache.commons.lang.ObjectUtils;

public class GrayedDefaultComboBoxRenderer extends DefaultListCellRenderer {
  Object _defaultValue;
  Object _value;

  public static final Color DEFAULT_COLOR = Gray._170;

  public GrayedDefaultComboBoxRenderer(Object defaultValue) {
    _defaultValue = defaultValue;
  }
  
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // The raw value is saved before the placeholder replaces null, so that getForeground still
    // sees the null.
    _value = value;
    if (value == null) {
      value = "<none selected>";
    }
    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  }

  @Override
  public Color getForeground() {
    // Compares the item's string form with the default, so a String default such as "false"
    // matches its item.
    if (_value == null || ObjectUtils.equals(ObjectUtils.toString(_value), _defaultValue)) {
      return DEFAULT_COLOR;
    }
    return super.getForeground();
  }

}
