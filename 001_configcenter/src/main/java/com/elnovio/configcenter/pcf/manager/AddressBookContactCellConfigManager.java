/*
 * Renders an address book contact cell node for the cell-type base class. The result is a plain
 * XMLNodePanel with a black line border, whose view holds a text field showing the node's value
 * attribute beside a drop-button image. The text field is registered for refresh, and the manager
 * also supplies the text-cell icon, the bundle name, a new-node factory and the common-app-cells
 * category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AddressBookContactCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class AddressBookContactCellConfigManager extends CellTypeConfigManager {
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configNode, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    // A plain XMLNodePanel is used here rather than an input widget panel; all visual setup is
    // skipped when it has no view.
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configNode, parentPanel, viewParent, viewConstraints);
    if (widgetPanel.getView() != null) {
      // The inner black border outlines the cell inside the view.
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      RefreshableTextField textField = new RefreshableTextField(configNode) {
        @Override
        public String getValue(PLXMLNode configToRender) {
          // Reads through AddressBookContactCellNode.VALUE, so the field shows that attribute of
          // the cell node.
          return configToRender.getAttributeValue(AddressBookContactCellNode.VALUE);
        }
      };
      // Width is capped at 200 pixels and height is unbounded.
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      // The drop button is an ImagePanel showing a static image, with no listener attached.
      ImagePanel dropBtn = new ImagePanel(StudioIcons.DROP_BUTTON);
      dropBtn.setOpaque(true);
      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      // The strip is left transparent instead of white, so the view's own background shows inside
      // the border.
      container.setOpaque(false);
      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
      // Added straight to the view rather than through setContentPanel, because this panel is not
      // a SimpleInputWidgetPanel.
      widgetPanel.getView().add(doppleganger);
      widgetPanel.getView().addRefreshable(textField);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return(StudioIcons.CELL_TEXT);
  }

  public String getWidgetName() {
    return PCFBundle.message("AddressBookContactCellConfigManager.Address_Book_C");
  }

  public PLXMLNode createNewConfig() {
    return new AddressBookContactCellNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return(WidgetCategory.COMMON_APP_CELLS);
  }
}
