package com.elnovio.configcenter.property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Pushes changes made to the edited objects outside the editors back into every editor's UI.
 */
public class ExternalPropertyChangeHandler implements PropertyChangeListener
{
  private IPropertyEditorContainer _container;

  public ExternalPropertyChangeHandler( IPropertyEditorContainer container )
  {
    _container = container;
  }

  /**
   * When the underlying object changes, update the corresponding
   * property editor.
   */
  @Override
  public void propertyChange( PropertyChangeEvent e )
  {
    // if property editors set the values ignore the value changes
    if( _container.isIgnoringValueChanges() )
      return;

    // The flag stays set while the UI values update, so changes raised during the update are
    // ignored. The finally block clears it even if an update throws.
    _container.setIgnoringValueChanges( true );

    try
    {
      for( PropertyEditorMediator pem : _container.getEditorMediators() )
      {
        pem.updateUIValue();
      }
    }
    finally
    {
      _container.setIgnoringValueChanges( false );
    }
  }
}
