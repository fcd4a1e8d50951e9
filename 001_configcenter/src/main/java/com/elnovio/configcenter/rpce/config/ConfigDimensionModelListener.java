package com.elnovio.configcenter.rpce.config;

/**
 * Register this on a ConfigDimensionModel to receive update notifications when values are
 * added.
 */
public interface ConfigDimensionModelListener
{
  /**
   * A value was added to the ConfigDimensionModel
   */
  void valueAdded( String value );
}
