package com.elnovio.configcenter.util;

/**
 * Interface for providing property values.
 */
public interface IPropertyProvider {

  /**
   * Returns an property value.
   *
   * @return The Object for the property.
   */
  Object getProperty();

}
