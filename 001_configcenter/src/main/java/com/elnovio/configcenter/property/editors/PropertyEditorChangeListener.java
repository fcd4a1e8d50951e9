package com.elnovio.configcenter.property.editors;

/**
 * Implement this interface to be notified when a property editor value changes.
 */
public interface PropertyEditorChangeListener {

  /**
   * A property in an editor has changed from <code>oldValue</code> to <code>newValue</code>.
   * @param pecEvent the change event.
   */
  void propertyEditorChange( PropertyEditorChangeEvent pecEvent );

  /**
   * The currently active cell editor is about to change its editor component and fire property updates
   */
  void propertyEditorStartChange();
}
