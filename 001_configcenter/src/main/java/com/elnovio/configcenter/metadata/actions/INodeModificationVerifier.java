/*
 * Lets callers approve or refuse adding a field's element under a parent node, or removing a given
 * node from that parent.
 */
package com.elnovio.configcenter.metadata.actions;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

public interface INodeModificationVerifier
{
  boolean verifyAdd(XMLFieldDeclaration fieldDecl, PLXMLNode parentNode);

  boolean verifyRemove(XMLFieldDeclaration fieldDecl, PLXMLNode parentNode, PLXMLNode removingNode);
}
