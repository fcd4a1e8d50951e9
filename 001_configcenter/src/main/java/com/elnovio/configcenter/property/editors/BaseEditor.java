/*
 * Shared base for property editors that keeps the property's name, description, required flag,
 * character mask, container and change listeners. init fills these from an IPropertyInfo and its
 * presentation info. Subclasses report edits through firePropertyChangeStart while typing and
 * through firePropertyChange when a value is committed. Most optional hooks are empty or return
 * fixed answers for subclasses to override.
 */
package com.elnovio.configcenter.property.editors;

import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.IPropertyEditorContainer;

import gw.lang.reflect.IPresentationInfo;
import gw.lang.reflect.IPropertyInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

public abstract class BaseEditor implements IPropertyEditor 
{
  private String _strPropertyName;
  private String _strDescription;
  private List<PropertyEditorChangeListener> _listeners = new ArrayList<PropertyEditorChangeListener>();
  private IPropertyInfo _propInfo;
  private boolean _required;
  private String _characterMask;
  /**
   * Set only by init, so it stays null until init runs.
   */
  private IPropertyEditorContainer propertyEditorContainer;

  @Override
  public IPropertyEditorContainer getPropertyEditorContainer() {
    return propertyEditorContainer;
  }

  protected BaseEditor() {

  }

  /**
   * Clearing is routed through setValue with null, so a subclass that overrides setValue gets
   * matching clear behavior.
   */
  public void clearValue() {
    setValue(null);
  }

  public String getPropertyName() {
    return _strPropertyName;
  }

  public void setPropertyName( String strPropertyName ) {
    _strPropertyName = strPropertyName;
  }

  /**
   * A listener added twice is kept once, so it is notified once per event.
   */
  public void addPropertyEditorChangeListener( PropertyEditorChangeListener listener ) {
    if (!_listeners.contains(listener)) {
      _listeners.add(listener);
    }
  }

  public void removePropertyEditorChangeListener( PropertyEditorChangeListener listener ) {
    _listeners.remove(listener);
  }

  public String getPropertyDescription() {
    return _strDescription;
  }

  public void setPropertyDescription( String description ) {
    _strDescription = description;
  }

  /**
   * propertyInfo must not be null. Without presentation info, the required flag and the mask keep
   * their current values; setMultiLine does nothing here unless a subclass overrides it.
   */
  public void init( IPropertyInfo propertyInfo, IPropertyEditorContainer propertyEditorContainer ) {
    _propInfo = propertyInfo;
    this.propertyEditorContainer = propertyEditorContainer;
    setPropertyName( propertyInfo.getName() );
    setPropertyDescription( propertyInfo.getDescription() );
    IPresentationInfo presentationInfo = propertyInfo.getPresentationInfo();
    if( presentationInfo != null )
    {
      setPropertyRequired( presentationInfo.isRequired() );
      setMultiLine( presentationInfo.isMultiLine() );
      setPropertyCharacterMask( presentationInfo.getCharacterMask() );
    }
  }

  public void setPropertyRequired( boolean required ) {
    _required = required;
  }

  public boolean isPropertyRequired() {
    return _required;
  }

  public void open()
  {
  }

  public void selectRange( int startSelection, int selectionEnd )
  {
  }

  public void setPropertyCharacterMask( String characterMask )
  {
    _characterMask = characterMask;
  }

  public void setDefaultValue( Object defaultValue )
  {
  }

  public boolean consumesUpDownArrows()
  {
    return false;
  }

  /**
   * Unlike the other consumes methods, this one defaults to true.
   */
  public boolean consumesSpacebar()
  {
    return true;
  }

  public boolean consumesEnter()
  {
    return false;
  }

  public void setMultiLine( boolean multiLine )
  {
  }

  public String getCharacterMask()
  {
    return _characterMask;
  }

  public IPropertyInfo getPropertyInfo()
  {
    return _propInfo;
  }

  /**
   * The comparison is null-safe: null to null fires nothing, while null to a value fires.
   * Listeners run in the order they were added.
   */
  public void firePropertyChange( Object oldValue, Object newValue ) {
    if( !ObjectUtils.equals( oldValue, newValue ) ) {
      PropertyEditorChangeEvent event = new PropertyEditorChangeEvent( this, oldValue, newValue );
      for( PropertyEditorChangeListener l : _listeners ) {
        l.propertyEditorChange( event );
      }
    }
  }

  /**
   * Fires without comparing values, so every intermediate edit notifies the listeners.
   */
  protected void firePropertyChangeStart() {
    for( PropertyEditorChangeListener listener : _listeners ) {
      listener.propertyEditorStartChange();
    }
  }

  public boolean isSingleLine()
  {
    return true;
  }
}
