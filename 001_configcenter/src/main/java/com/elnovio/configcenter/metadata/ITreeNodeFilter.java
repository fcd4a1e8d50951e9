/*
 * Predicate that decides whether a PLXMLTreeNode passes a filter.
 */
package com.elnovio.configcenter.metadata;

public interface ITreeNodeFilter
{
  public boolean accept( PLXMLTreeNode node );
}
