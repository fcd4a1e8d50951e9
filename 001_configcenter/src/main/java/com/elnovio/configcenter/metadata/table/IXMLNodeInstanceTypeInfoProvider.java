/*
 * Supplies an XMLNodeInstanceTypeInfo to code that needs a node's type details.
 */
package com.elnovio.configcenter.metadata.table;

import gw.xml.parser2.XMLNodeInstanceTypeInfo;

public interface IXMLNodeInstanceTypeInfoProvider {
  XMLNodeInstanceTypeInfo getTypeInfo();
}
