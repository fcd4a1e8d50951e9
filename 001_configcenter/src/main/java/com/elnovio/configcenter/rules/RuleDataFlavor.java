/*
 * Drag-and-drop flavor for transferred RuleNode objects, named "StudioRule".
 */
package com.elnovio.configcenter.rules;

import java.awt.datatransfer.DataFlavor;

public class RuleDataFlavor extends DataFlavor
{
  public RuleDataFlavor() {
    super(RuleNode.class, "StudioRule");
  }
}
