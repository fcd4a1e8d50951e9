package com.elnovio.configcenter.rpce.config;

import com.google.common.base.Preconditions;
import com.elnovio.configcenter.rpce.RPCBundle;

/**
 * Represents a single value in a particular config dimension.  Can represent the default
 * value, a new value, or an existing value.
 */
public abstract class ConfigDimensionValue
{
  /**
   * The private constructor means only DEFAULT, NEW and Impl can exist as kinds of value.
   */
  private ConfigDimensionValue()
  {
  }

  /**
   * Return the appropriate ConfigDimensionValue for the given String value.
   */
  public static ConfigDimensionValue valueOf( String value )
  {
    // Matching is against the localized labels, so a real value whose text equals either label
    // becomes DEFAULT or NEW. A null value falls through to Impl and fails its null check.
    ConfigDimensionValue result;
    if( RPCBundle.message( "ConfigDimensionValue._Default_" ).equals( value ) )
    {
      result = DEFAULT;
    }
    else if( RPCBundle.message( "ConfigDimensionValue._New_" ).equals( value ) )
    {
      result = NEW;
    }
    else
    {
      result = new Impl( value );
    }

    return result;
  }

  /**
   * Return true if this represents the default value, false otherwise.
   */
  public abstract boolean isDefault();

  /**
   * Return true if this represents the new value context, false otherwise.
   */
  public abstract boolean isNew();

  /**
   * Return the String value of this object.
   */
  public abstract String getValue();

  /**
   * Shared instance, so all default values are the same object. It has no concrete value, so
   * getValue returns null.
   */
  private static final ConfigDimensionValue DEFAULT = new ConfigDimensionValue()
  {
    @Override
    public String toString()
    {
      return RPCBundle.message( "ConfigDimensionValue._Default_" );
    }

    @Override
    public boolean isDefault()
    {
      return true;
    }

    @Override
    public boolean isNew()
    {
      return false;
    }

    @Override
    public String getValue()
    {
      return null;
    }
  };

  /**
   * Shared instance like DEFAULT; getValue is null here too.
   */
  private static final ConfigDimensionValue NEW = new ConfigDimensionValue()
  {
    @Override
    public String toString()
    {
      return RPCBundle.message( "ConfigDimensionValue._New_" );
    }

    @Override
    public boolean isDefault()
    {
      return false;
    }

    @Override
    public boolean isNew()
    {
      return true;
    }

    @Override
    public String getValue()
    {
      return null;
    }
  };

  private static class Impl extends ConfigDimensionValue
  {
    private final String _value;

    private Impl( String value )
    {
      Preconditions.checkNotNull( value );
      _value = value;
    }

    @Override
    public String getValue()
    {
      return _value;
    }

    @Override
    public boolean isDefault()
    {
      return false;
    }

    @Override
    public boolean isNew()
    {
      return false;
    }

    @Override
    public boolean equals( Object o )
    {
      if( this == o ) return true;
      // Because the classes are compared, an Impl never equals DEFAULT or NEW.
      if( o == null || getClass() != o.getClass() ) return false;

      Impl value = (Impl) o;

      return _value.equals( value._value );
    }

    @Override
    public int hashCode()
    {
      return _value.hashCode();
    }

    @Override
    public String toString()
    {
      // The raw value is used as the display text and also as the sort key in the widget.
      return _value;
    }
  }
}
