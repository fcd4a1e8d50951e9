package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

/**
 * Callers pass node changes as a Runnable, so the implementation controls how they run.
 */
public interface IPLXMLNodeModificationContext
{
  /**
   * @param r A Runnable with the code that will modify the specified node.
   */
  public void performModification( PLXMLNode node, Runnable r );
}
