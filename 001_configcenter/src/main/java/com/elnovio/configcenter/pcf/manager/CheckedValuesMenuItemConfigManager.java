/*
 * Renders a checked-values menu item node as a vertical container panel headed by a label read
 * from the node's LABEL attribute. It also supplies the icon, name, new-node factory and
 * basic-menu-items category. refreshSharedSection hands the refresh to the parent of the panel it
 * is given, so the shared section is refreshed at the level of the enclosing panel rather than the
 * item.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CheckedValuesMenuItemNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class CheckedValuesMenuItemConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    // When the panel has no view, no label is added and the bare panel is returned.
    if (panel.getView() != null) {
      // The null initial text is passed to the constructor, and getLabel supplies the text from
      // the node.
      RefreshableLabel label = new RefreshableLabel (configToRender, null) {
        protected String getLabel(PLXMLNode node) {
          return node.getAttributeValue(CheckedValuesMenuItemNode.LABEL);
        }
      };
      // Index 0 puts the label ahead of any components the container view already holds, so it
      // sits at the top of the vertical stack.
      panel.getView().add(label, 0);
      panel.getView().addRefreshable(label);
    }

    return panel;
  }

  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    // This passes panelToRefresh.getParent() to the superclass, not the panel itself.
    super.refreshSharedSection(panelToRefresh.getParent());
  }

  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM;
  }

  public String getWidgetName() {
    return PCFBundle.message("CheckedValuesMenuItemConfigManager.Checked_Values_");
  }

  public PLXMLNode createNewConfig() {
    return new CheckedValuesMenuItemNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
