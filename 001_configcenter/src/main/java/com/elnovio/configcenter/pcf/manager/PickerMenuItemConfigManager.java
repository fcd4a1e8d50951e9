/*
 * Reuses the behavior of MenuItemConfigManager for picker menu items, changing only the displayed
 * name and creating new configs as PickerMenuItemNode.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.pl.web.schema.current.PickerMenuItemNode;

import gw.xml.parser2.PLXMLNode;

public class PickerMenuItemConfigManager extends MenuItemConfigManager {
  @Override
  public String getWidgetName() {
    return PCFBundle.message("PickerMenuItemConfigManager.Menu_Item");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PickerMenuItemNode();
  }
}
