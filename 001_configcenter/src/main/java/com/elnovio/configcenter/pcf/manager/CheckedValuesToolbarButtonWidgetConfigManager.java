/*
 * Renders a checked-values toolbar button node as a button preview, and supplies its palette icon,
 * name, new-node factory and toolbar-buttons category. It builds a shortcut-aware label and the
 * check icon, then delegates the construction to the inherited makeButton.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CheckedValuesToolbarButtonNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class CheckedValuesToolbarButtonWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The rendered button shows StudioIcons.CHECK, while getIcon returns TOOLBAR_BUTTON_CHECK for
    // the palette.
    ImageIcon icon = StudioIcons.CHECK;
    // The label starts from a bundle message and is bound to the node it is given.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, PCFBundle.message("CheckedValuesToolbarButtonWidgetConfigManager._but"));

    return makeButton(builder, configToRender, parentPanel, label, icon, viewParent);
  }

  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_BUTTON_CHECK;
  }

  public String getWidgetName() {
    return PCFBundle.message("CheckedValuesToolbarButtonWidgetConfigManager.Chec");
  }

  public PLXMLNode createNewConfig() {
    return new CheckedValuesToolbarButtonNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
