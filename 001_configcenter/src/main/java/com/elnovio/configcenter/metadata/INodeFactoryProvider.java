package com.elnovio.configcenter.metadata;

import gw.xml.XMLNodeFactory;
import gw.xml.parser2.PLXMLNode;

/**
 * Provides the factory for XML nodes.
 */
public interface INodeFactoryProvider
{
  public XMLNodeFactory<PLXMLNode> getNodeFactory();
}
