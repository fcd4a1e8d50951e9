/*
 * Looks up the tree node that represents a given PLXMLNode.
 */
package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

public interface ITreeNodeMap
{
  public PLXMLTreeNode getTreeNode( PLXMLNode node );
}
