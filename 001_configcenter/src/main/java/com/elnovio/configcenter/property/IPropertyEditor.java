package com.elnovio.configcenter.property;

import com.elnovio.configcenter.property.editors.PropertyEditorChangeListener;

import gw.lang.reflect.IPropertyInfo;

/**
 * Interface for property editors. Typically implemented by UI components.
 */
public interface IPropertyEditor
{

  /**
   * The name of the property being edited.
   *
   * @return a property name
   */
  public String getPropertyName();

  /**
   * Set a property name.
   *
   * @param propertyName
   */
  public void setPropertyName( String propertyName );

  /**
   * Set the value in the editor.
   *
   * @param value
   */
  public void setValue( Object value );
  
  /**
   * Clear the value in the editor.
   */
  public void clearValue();

  /**
   * The value of the property being edited.
   *
   * @return a value
   */
  public Object getValue();

  /**
   * Is this property editor readonly?
   *
   * @return true for read-only, false otherwise
   */
  public boolean isReadonly();

  /**
   * Set this editor to be readonly. Note that the implementation of
   * this is entirely up to the editor.
   *
   * @param readonly a flag indicating whether this editor should be read-only
   */
  public void setReadonly( boolean readonly );

  /**
   * All property editors must render themselves in a visual component.
   *
   * @return a visual component rendering the editor
   */
  public PropertyCellEditor getPropertyCellEditor();

  /**
   * Add a value change listener to this editor.
   *
   * @param pecl the listener to add
   */
  public void addPropertyEditorChangeListener( PropertyEditorChangeListener pecl );

  /**
   * Remove a value change listener from this editor.
   *
   * @param pecl a listener to remove
   */
  public void removePropertyEditorChangeListener( PropertyEditorChangeListener pecl );

  /**
   * @return an optional long description of the property
   */
  public String getPropertyDescription();

  /**
   * Set the long description of the property
   *
   * @param description the description
   */
  public void setPropertyDescription( String description );

  /**
   * Initialize the property
   *
   * @param pi the backing mechanism for the property
   * @param container the container holding this editor
   */
  public void init( IPropertyInfo pi, IPropertyEditorContainer container );

  /**
   * Is this property required?
   *
   * @return true if required, false otherwise
   */
  public boolean isPropertyRequired();

  /**
   * Is this property required?
   *
   * @param isRequired true if required, false otherwise
   */
  public void setPropertyRequired( boolean isRequired );

  /**
   * Activate this property and give it focus.
   */
  public void activate();

  /**
   * Open it, e.g., bring up the file open dialog in the case the UI is
   * a FileChooser.
   */
  public void open();

  /**
   * If selectionEnd != startSelection, select the range in the editor. If
   * that is not possible (because, for example, the editor is a check box),
   * simply activate the editor.
   *
   * @param startSelection where to start the selection
   * @param selectionEnd where to end the selection
   */
  public void selectRange( int startSelection, int selectionEnd );

  /**
   * Mask the set of characters that this editor will display.
   *
   * @param characterMask the mask
   */
  public void setPropertyCharacterMask( String characterMask );

  /**
   * Set an editor-specific default value.
   *
   * @param defaultValue
   */
  public void setDefaultValue( Object defaultValue );

  /**
   * Does this editor consumes the up/down arrows for its own purposes, or can they be used for navigation.
   *
   * @return true if this editor consume the up/down arrows, false otherwise
   */
  public boolean consumesUpDownArrows();

  /**
   * Does this editor consumes the spacebar, or can they be used for navigation.
   *
   * @return true if this editor consumes the spacebar, false otherwise
   */
  public boolean consumesSpacebar();

  /**
   * Does this editor consumes the enter key, or can they be used for navigation.
   *
   * @return true if this editor consume the enter key, false otherwise
   */
  public boolean consumesEnter();

  /**
   * Fetch the backing property info for this editor.
   *
   * @return a property info
   */
  public IPropertyInfo getPropertyInfo();

  /**
   * Reports whether the editor displays a single line of text. This is the query side of
   * setMultiLine.
   */
  boolean isSingleLine();

  /**
   * Switches the editor between single-line and multi-line display.
   */
  void setMultiLine(boolean b);

  /**
   * The container that holds this editor. It gives access to the edited objects, the owner and the
   * shared ignore-changes flag.
   */
  IPropertyEditorContainer getPropertyEditorContainer();
}
