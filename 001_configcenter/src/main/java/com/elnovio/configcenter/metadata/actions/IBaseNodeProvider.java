/*
 * Supplies a list of base XML nodes to whoever holds this provider.
 */
package com.elnovio.configcenter.metadata.actions;

import gw.xml.parser2.PLXMLNode;

import java.util.List;

public interface IBaseNodeProvider
{
  List<PLXMLNode> getBaseNodes();
}
