/*
 * Carries one property editor value change: the editor plus its old and new values, which may be
 * any object or null. There are no setters, so all three are fixed at construction.
 */
package com.elnovio.configcenter.property.editors;

import com.elnovio.configcenter.property.IPropertyEditor;

public class PropertyEditorChangeEvent {
  private IPropertyEditor _editor;
  private Object _oldValue;
  private Object _newValue;

  public PropertyEditorChangeEvent(IPropertyEditor editor, Object oldValue, Object newValue) {
    _editor = editor;
    _oldValue = oldValue;
    _newValue = newValue;
  }

  public IPropertyEditor getEditor() {
    return _editor;
  }

  public Object getOldValue() {
    return _oldValue;
  }

  public Object getNewValue() {
    return _newValue;
  }

}
