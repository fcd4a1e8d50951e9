/*
 * Keeps one property editor and the objects of its container in step: it loads the property's
 * value from the objects into the editor and writes edits back to every object. Reads run with the
 * owner's module pushed on the TypeSystem. Writes are guarded by the container's
 * ignoring-value-changes flag, so a write cannot start a second write. The mediator registers
 * itself as the editor's change listener, so editor events arrive in propertyEditorChange and
 * propertyEditorStartChange.
 */
package com.elnovio.configcenter.property;

import com.elnovio.configcenter.pcf.editors.PCFPopupListEditor;
import com.elnovio.configcenter.property.editors.PropertyEditorChangeEvent;
import com.elnovio.configcenter.property.editors.PropertyEditorChangeListener;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.util.List;

public class PropertyEditorMediator implements PropertyEditorChangeListener
{
  /**
   * Supplies the objects being edited and the shared flag that suppresses nested writes.
   */
  private IPropertyEditorContainer _panel;
  private IPropertyEditor _editor;

  public PropertyEditorMediator( IPropertyEditorContainer panel, IPropertyEditor editor, boolean bReadonly, String defaultValue )
  {
    _panel = panel;
    _editor = editor;
    init( bReadonly, defaultValue );
  }

  /**
   * The listener is added last, so any change events raised by the first setValue do not reach
   * this mediator.
   */
  private void init( boolean bReadonly, String defaultValue )
  {
    IModule module = _editor.getPropertyEditorContainer().getPropertyOwner().getModule();
    // Property lookups below resolve against the owner's module; the finally block pops it even if
    // the editor throws.
    TypeSystem.pushModule( module );
    try
    {
      _editor.setReadonly( bReadonly );
      _editor.setDefaultValue( defaultValue );
      _editor.setValue( getModelValue( _editor.getPropertyName() ) );
      _editor.addPropertyEditorChangeListener( this );
    }
    finally
    {
      TypeSystem.popModule( module );
    }
  }

  public void updateUIValue()
  {
    IModule module = _editor.getPropertyEditorContainer().getPropertyOwner().getModule();
    TypeSystem.pushModule( module );
    try
    {
      _editor.setValue( getModelValue( _editor.getPropertyName() ) );
    }
    finally
    {
      TypeSystem.popModule( module );
    }
  }

  /**
   * Returns the value from the first object whose property has an accessor, so with several
   * objects the editor shows the first one's value. The editor's own property info is preferred;
   * only when it is null is the property looked up by name on each object's runtime type. A null
   * object list returns null without printing the message.
   */
  private Object getModelValue( String strProperty )
  {
    List<?> objs = _panel.getObjects();
    if( objs != null )
    {
      for( Object obj : objs )
      {
        IPropertyInfo pi = _editor.getPropertyInfo();
        if( pi == null )
        {
          IType type = TypeSystem.getFromObject( obj );
          pi = type.getTypeInfo().getProperty( strProperty );
        }
        if( pi != null && pi.getAccessor() != null )
        {
          return pi.getAccessor().getValue( obj );
        }
      }
      System.out.println( "Did not find property for: " + strProperty );
      return null;
    }
    return null;
  }

  /**
   * Writes the same value to every object. If the container is already ignoring changes, this is a
   * nested write and returns at once; otherwise the flag is set for the loop and cleared in
   * finally, even when a setter throws.
   */
  private void setModelValue( String strProperty, Object value )
  {
    if( _panel.isIgnoringValueChanges() )
    {
      return;
    }

    _panel.setIgnoringValueChanges( true );
    try
    {
      List<?> objs = _panel.getObjects();
      if( objs != null )
      {
        for( Object obj : objs )
        {
          IPropertyInfo pi = _editor.getPropertyInfo();
          if( pi == null )
          {
            IType type = TypeSystem.getFromObject( obj );
            pi = type.getTypeInfo().getProperty( strProperty );
          }
          if( pi != null )
          {
            pi.getAccessor().setValue( obj, value );
          }
        }
      }
    }
    finally
    {
      _panel.setIgnoringValueChanges( false );
    }
  }

  public void propertyEditorChange( PropertyEditorChangeEvent event )
  {
    setModelValue( _editor.getPropertyName(), _editor.getValue() );
  }

  public void propertyEditorStartChange()
  {
    _panel.startPropertyChange();
  }
  /**
   * Same as updateUIValue, but a popup list editor also rebuilds its list model after the value is
   * loaded.
   */
  public void refresh()
  {
    IModule module = _editor.getPropertyEditorContainer().getPropertyOwner().getModule();
    TypeSystem.pushModule( module );
    try
    {
      _editor.setValue( getModelValue( _editor.getPropertyName() ) );
      if (_editor instanceof PCFPopupListEditor)
      {
        ((PCFPopupListEditor)_editor).updateListModel();
      }
    }
    finally
    {
      TypeSystem.popModule( module );
    }
  }


}
