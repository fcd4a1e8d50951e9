/*
 * Draws a search menu item as a single XMLNodePanel rather than a container. The panel looks like
 * a text field with a picker icon at its right edge. The fake text box fills the centre of a
 * BorderLayout and is registered for refresh. The manager also supplies the icon, a localized
 * name, a new SearchItemNode and the basic menu items category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.SearchItemNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SearchMenuItemConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Built directly instead of through createBasicContainerPanel, so it holds no child widgets.
    // Its view is used unconditionally in the following steps.
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    panel.getView().setLayout(new BorderLayout());
    // The text box gets a null first argument and the value 25, both passed as they are to the
    // inherited makeFakeTextbox.
    FakeTextBox fakeTextBox = makeFakeTextbox(null, 25);
    panel.getView().add(fakeTextBox, BorderLayout.CENTER);
    // Adding the box places it in the view, and registering it as refreshable lets the view update
    // it on refresh; adding alone does not register it.
    panel.getView().addRefreshable(fakeTextBox);
    // The picker icon takes the EAST slot next to the CENTER text box.
    panel.getView().add(new JLabel(StudioIcons.PICKER), BorderLayout.EAST);
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.SEARCH_MENU_ITEM;
  }

  public String getWidgetName() {
    return PCFBundle.message("SearchMenuItemConfigManager.Search_Menu_Item");
  }

  public PLXMLNode createNewConfig() {
    return new SearchItemNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
