/*
 * Renders a menu actions node in one of two forms, chosen by whether a parent panel is given. At
 * top level it is an ordinary vertical container. Inside a parent it becomes a shared section,
 * drawn as a bordered box with an "Actions" caption and the node's id in brackets.
 * refreshSharedSection forwards only container panels to the base class, so the boxed form is
 * never refreshed through it.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.MenuActionsNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;

public class MenuActionsConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    //without a parent, render a container panel rather than a shared section
    if (parentPanel == null)
      return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    // Passes null instead of parentPanel, so the box is built without a link to the parent panel
    // that was supplied.
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, null, viewParent, viewConstraints);
    if (panel.getView() != null) {
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      // A black line border, one pixel thick by default, wrapped around two pixels of empty
      // padding on every side.
      panel.getView().setInnerBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      panel.getView().add(new JLabel(PCFBundle.message("MenuActionsConfigManager.Actions")));
      String id = configToRender.getAttributeValue(MenuActionsNode.ID);
      // Example: an id of "MenuActionsX" shows as "[MenuActionsX]", and an absent value is
      // concatenated as "[null]".
      panel.getView().add(new JLabel("[" + id + "]"));
    }
    // The mark is applied even when there is no view, so the shared-section flag does not depend
    // on the view existing.
    panel.markAsSharedSection();
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM_SET;
  }

  @Override
  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    //only container panels are refreshed
    if (panelToRefresh instanceof PCFWidgetContainerPanel)
      super.refreshSharedSection(panelToRefresh);
  }

  @Override
  protected String getRequiredSuffix() {
    return "MenuActions";
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuActionsConfigManager.Menu_Actions");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MenuActionsNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }


}
