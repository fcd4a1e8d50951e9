/*
 * Returns an attribute name for the given PLXMLTreeNode.
 */
package com.elnovio.configcenter.metadata;

public interface IAttributeColumn
{
	public String getAttributeName(PLXMLTreeNode node);
}
