/*
 * Reuses link-cell rendering for format-cell nodes. It changes only the render direction to
 * vertical, the node created for insertion, the localized name and the basic-cells category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.pl.web.schema.current.FormatCellNode;

import gw.xml.parser2.PLXMLNode;

public class FormatCellConfigManager extends LinkCellConfigManager {
  /**
   * Replaces the direction the inherited link-cell rendering uses.
   */
  protected Direction getRenderDirection() {
    return Direction.VERTICAL;
  }

  public PLXMLNode createNewConfig() {
    return new FormatCellNode();
  }

  public String getWidgetName() {
    return PCFBundle.message("FormatCellConfigManager.Format_Cell");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
