/*
 * Renders a toolbar button set as a horizontal container panel built by the shared base helper
 * with a fixed 100x30 size argument. The class also supplies the palette icon, the display name
 * and the toolbar-buttons category. New widgets start as an empty ToolbarButtonSetNode. It answers
 * the base class's getRequiredSuffix hook with "ToolbarButtonSet".
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class ToolbarButtonSetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints,
                                        PCFBuilder builder) {
    // Unlike the title bar, nothing is added to the view here. Any content comes from
    // createBasicContainerPanel, which also receives a 100x30 Dimension.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class,
            Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints, new Dimension(100, 30));
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_BUTTON_SET;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarButtonSetConfigManager.Toolbar_Button_Set");
  }

  @Override
  public PLXMLNode createNewConfig() {
    // The node is returned with no attributes set, so every property of a new button set starts
    // unset.
    ToolbarButtonSetNode buttonSetNode = new ToolbarButtonSetNode();
    return buttonSetNode;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }

  /**
   * The base class reads this suffix through its getRequiredSuffix hook. Changing the string
   * changes what the base class receives for every button set.
   */
  @Override
  protected String getRequiredSuffix() {
    return "ToolbarButtonSet";
  }

}
