/*
 * Notified when a ConfigDimensionWidget's selection or typed new value changes.
 */
package com.elnovio.configcenter.rpce.config;

public interface ConfigDimensionWidgetListener
{
  public void valueChanged();
}
