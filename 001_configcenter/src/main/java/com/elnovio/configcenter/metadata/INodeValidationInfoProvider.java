package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

/**
 * Provides validation error message for selected XMLNode.
 */
public interface INodeValidationInfoProvider
{
  /**
   * @param element element in tree
   * @return validation error message for the element
   */
  public String getValidationErrorMessage( PLXMLNode element );
}
