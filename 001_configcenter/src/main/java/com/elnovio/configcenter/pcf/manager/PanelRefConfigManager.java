/*
 * Handles panel reference nodes. Each one is rendered as a vertical container panel, and the panel
 * definition it names is then attached as a shared section. The manager creates empty
 * PanelRefNodes for the PANEL_LAYOUT category, uses the screen-reference icon and reports itself
 * as auto-insertable.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AbstractPanelDefNode;
import com.elnovio.pl.web.schema.current.PanelRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PanelRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The def attribute names the referenced panel definition and mode selects its variant. Both
    // are passed on unchanged, together with AbstractPanelDefNode as the type of node that
    // addSharedSection should find.
    String def = configToRender.getAttributeValue(PanelRefNode.DEF);
    panel.addSharedSection(def, configToRender.getAttributeValue("mode"), AbstractPanelDefNode.class);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.SCREEN_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PanelRefConfigManager.Panel_Ref");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PanelRefNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }

  /**
   * Returns true, which makes this manager auto-insertable for the base class.
   */
  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
