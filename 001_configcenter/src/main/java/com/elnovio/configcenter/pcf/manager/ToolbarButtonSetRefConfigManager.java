/*
 * Renders a reference to a shared toolbar button set. It builds a horizontal container and asks
 * that container to show a shared section. The section is identified by the node's button-set
 * attribute and its "mode" attribute, typed as ToolbarButtonSetNode. It also supplies the icon,
 * name, category and an empty ToolbarButtonSetRefNode for new widgets.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetNode;
import com.elnovio.pl.web.schema.current.ToolbarButtonSetRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ToolbarButtonSetRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints,
                                        PCFBuilder builder) {
    PCFWidgetContainerPanel panel =
      createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
    // This is the name of the referenced button set. If the attribute is absent it is null and is
    // passed on unchanged.
    String def = (String) configToRender.getAttributeValue(ToolbarButtonSetRefNode.TOOLBAR_BUTTON_SET_ATTRIBUTE);
    // The attribute name "mode" is given as a literal string rather than a node constant, so it
    // must match the schema spelling exactly. Together with the class argument, it tells
    // addSharedSection which kind of shared definition to look up.
    panel.addSharedSection(def, (String) configToRender.getAttributeValue("mode"), ToolbarButtonSetNode.class);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_BUTTON_SET_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarButtonSetRefConfigManager.Toolbar_Button_Se");
  }

  @Override
  public PLXMLNode createNewConfig() {
    // A new reference starts with no target set, so the shared section is looked up with a null
    // name until one is chosen.
    return new ToolbarButtonSetRefNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }

}
