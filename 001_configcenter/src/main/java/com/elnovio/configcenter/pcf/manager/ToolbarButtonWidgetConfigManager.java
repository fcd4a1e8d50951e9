/*
 * Renders a single toolbar button in the editor. It builds a label that shows the button's text
 * and shortcut, then passes it to the shared makeButton helper, which builds the widget panel. It
 * also supplies the icon, name and toolbar-buttons category. New buttons start with the id
 * "ToolbarButton".
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ButtonInputNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ToolbarButtonWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints,
                                        PCFBuilder builder) {
    // The localized message is handed to the label alongside the node that it reads from.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, PCFBundle.message("ToolbarButtonWidgetConfigManager._button_"));
    // The null argument fills the helper's fifth slot, between the label and the view parent.
    return makeButton(builder, configToRender, parentPanel, label, null, viewParent);
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_BUTTON;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarButtonWidgetConfigManager.Toolbar_Button");
  }

  @Override
  public PLXMLNode createNewConfig() {
    ToolbarButtonNode buttonNode = new ToolbarButtonNode();
    // Each new button starts with the same id, "ToolbarButton". Adding several without renaming
    // them leaves them sharing that id.
    buttonNode.setAttributeValue(ButtonInputNode.ID, "ToolbarButton");
    return buttonNode;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }

}
