/*
 * Renders a date cell node as an XMLNodePanel with a black inner border. Inside it shows a text
 * field holding fixed text next to a calendar image. Nothing is registered as a refreshable and no
 * attribute of the node is read, so the preview looks the same for every date cell. The class also
 * supplies the icon, name, new-node factory and basic-cells category through the
 * CellTypeConfigManager contract.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.DateCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class DateCellConfigManager extends CellTypeConfigManager {

  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Without a view, the bare panel is returned with no contents.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // A plain JPanel uses FlowLayout by default, so the text field and the image sit side by
      // side in the order they are added.
      JPanel containerPanel = new JPanel();
      // The panel is non-opaque so the view's background shows behind the field and icon.
      containerPanel.setOpaque(false);
      containerPanel.add(new JTextField("../../...."));
      containerPanel.add(new ImagePanel(StudioIcons.CALENDAR_ICON));
      // The assembled panel is wrapped in a JComponentDoppleganger before it is added to the view.
      widgetPanel.getView().add(new JComponentDoppleganger(containerPanel));
    }

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL_DATE;
  }

  public String getWidgetName() {
    return PCFBundle.message("DateCellConfigManager.Date_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new DateCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
