/*
 * Renders an add menu item node as a vertical container panel headed by a label that shows the
 * node's label attribute beside an add icon. The shared container helper lays out the node's
 * children, and the heading label is then inserted in front of them and registered for refresh.
 * Shared-section refreshes are redirected to the enclosing panel.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AddMenuItemNode;
import com.elnovio.pl.web.schema.current.MenuItemNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class AddMenuItemConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // A null view means no Swing view was built for this panel, so the heading label is skipped
    // and the bare panel is returned.
    if (panel.getView() != null) {
      // The second argument is null, so the label gets no bundle text; it reads the label
      // attribute through MenuItemNode's constant.
      RefreshableLabel label = new RefreshableLabel(configToRender, null) {
        @Override
        protected String getLabel(PLXMLNode node) {
          return node.getAttributeValue(MenuItemNode.LABEL);
        }
      };
      label.setIcon(StudioIcons.ADD2);
      // Index 0 places the heading above the child widgets that createBasicContainerPanel has
      // already added.
      panel.getView().add(label, 0);
      // Registering the label keeps the heading in step with later edits to the label attribute.
      panel.getView().addRefreshable(label);
    }
    return panel;
  }

  /**
   * Passes the parent panel up, so the shared section refreshed belongs to the enclosing widget
   * rather than to this item.
   */
  @Override
  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    //Refresh the shared section of the enclosing panel
    super.refreshSharedSection(panelToRefresh.getParent());
  }

  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM_ADD;
  }

  public String getWidgetName() {
    return PCFBundle.message("AddMenuItemConfigManager.Add_Entry_Menu_Item");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new AddMenuItemNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_MENU_ITEMS;
  }
}
