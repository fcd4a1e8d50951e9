/*
 * Represents a picker toolbar button in the PCF editor. Rendering hands a shortcut-aware label and
 * the picker icon to the inherited makeButton. The other overrides supply the palette icon,
 * localized name, blank node and toolbar-button category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PickerToolbarButtonNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PickerToolbarButtonConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The second argument is the localized button placeholder text, looked up on each render.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, PCFBundle.message("PickerToolbarButtonConfigManager._button_"));
    // The icon drawn on the rendered button (PICKER) differs from the palette icon returned by
    // getIcon (TOOLBAR_BUTTON_PICK).
    return makeButton(builder, configToRender, parentPanel, label, StudioIcons.PICKER, viewParent);
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_BUTTON_PICK;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PickerToolbarButtonConfigManager.Picker_Toolbar_Bu");
  }


  @Override
  public PLXMLNode createNewConfig() {
    return new PickerToolbarButtonNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
