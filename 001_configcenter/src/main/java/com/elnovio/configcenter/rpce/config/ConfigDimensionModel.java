package com.elnovio.configcenter.rpce.config;

import gw.pl.util.ArgCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Hold the current list of values for a particular config dimension.
 */
public class ConfigDimensionModel implements Iterable<String>
{
  /**
   * Shared instances, so every widget for the server or env dimension sees values added from
   * anywhere.
   */
  public static final ConfigDimensionModel GLOBAL_SERVER_MODEL = new ConfigDimensionModel();
  public static final ConfigDimensionModel GLOBAL_ENV_MODEL = new ConfigDimensionModel();

  /**
   * A set, so duplicates are dropped and iteration order is undefined; widgets sort the values
   * themselves.
   */
  private final HashSet<String> _values = new HashSet<>();
  private final ArrayList<ConfigDimensionModelListener> _listeners = new ArrayList<>();

  @Override
  public Iterator<String> iterator()
  {
    // Read-only view; calling remove on this iterator throws.
    return Collections.unmodifiableSet( _values ).iterator();
  }

  /**
   * Add a new value to this model.
   */
  public void addValue( String value )
  {
    ArgCheck.nonNull( value, "value" );
    // Listeners hear only about values that were not already present. Adding a duplicate is
    // silent.
    if( _values.add( value ) )
    {
      for( ConfigDimensionModelListener listener : _listeners )
      {
        listener.valueAdded( value );
      }
    }
  }

  /**
   * Add the given listener to this model.  Once added, the listener will be notified when
   * the model is updated.
   */
  public void addListener( ConfigDimensionModelListener listener )
  {
    _listeners.add( listener );
  }

  /**
   * Remove the given listener from this model.  Once removed, the listener will no longer
   * be notified when the model is updated.
   */
  public void removeListener( ConfigDimensionModelListener listener )
  {
    _listeners.remove( listener );
  }
}
