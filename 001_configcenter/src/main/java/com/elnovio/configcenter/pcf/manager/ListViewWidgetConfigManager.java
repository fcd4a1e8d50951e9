/*
 * Supplies the editor's list-view widget. Rendering builds a container panel through
 * createBasicContainerPanel with Direction.LISTVIEW and a 100 by 100 Dimension, then subscribes
 * that panel to change events from each of its descendants. The other methods return fixed
 * metadata: the icon, the localized name, a fresh ListViewPanelNode, the LIST_VIEWS category, true
 * for auto-insertion and the suffix "LV".
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ListViewPanelNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

import javax.swing.ImageIcon;

public class ListViewWidgetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Unlike the other managers here, this call uses the overload that takes an explicit
    // Dimension, which is 100 by 100.
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class, Direction.LISTVIEW, parentPanel, viewParent, viewConstraints, new Dimension(100, 100));

    //let the list view panel listen to changes of all its descendants
    List<XMLNodePanel> descendents = panel.getDescendants();
    for (XMLNodePanel descendent : descendents) {
      // Skips the panel itself in case getDescendants includes it, so the panel is never
      // registered as its own listener.
      if (descendent != panel) {
        descendent.addChangeListener(panel);
      }
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.LV;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ListViewWidgetConfigManager.List_View");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ListViewPanelNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LIST_VIEWS;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }

  @Override
  protected String getRequiredSuffix() {
    return "LV";
  }

}
