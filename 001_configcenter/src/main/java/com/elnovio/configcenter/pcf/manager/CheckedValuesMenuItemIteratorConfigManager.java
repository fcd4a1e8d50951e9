/*
 * Renders a checked-values menu item iterator node as an IteratedPCFWidgetContainerPanel with a
 * vertical layout. It also supplies the icon, name, new-node factory and special-menu-items
 * category. Unlike the plain menu item, it adds no label of its own. When a view exists, it only
 * adjusts that view's layout.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CheckedValuesMenuItemIteratorNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class CheckedValuesMenuItemIteratorConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // With no view there is no layout to adjust, so the panel is returned untouched.
    if (panel.getView() != null) {
      // The cast relies on createBasicContainerPanel having given the view a BaseSpacedLayout; any
      // other layout manager throws ClassCastException.
      BaseSpacedLayout baseSpacedLayout =(BaseSpacedLayout) panel.getView().getLayout();
      // The values 4 and 8 are passed as they stand to the layout's border-inset handling.
      baseSpacedLayout.ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM_ITERATOR;
  }

  public String getWidgetName() {
    // The message key uses the CheckedValuesMenuItemConfigManager prefix, so it must exist under
    // that name in the bundle.
    return PCFBundle.message("CheckedValuesMenuItemConfigManager.Checked_Values_It");
  }

  public PLXMLNode createNewConfig() {
    return new CheckedValuesMenuItemIteratorNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_MENU_ITEMS;
  }
}
