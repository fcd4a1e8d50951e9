/*
 * Renders a reference to a modal cell. It builds a vertical container panel, reads the ref's def
 * and mode attributes, and asks the panel to add a shared section for a ModalCellNode. It also
 * supplies the cell icon, the localized name, an empty ModalCellRefNode for new configs and the
 * BASIC_CELLS category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ModalCellNode;
import com.elnovio.pl.web.schema.current.ModalCellRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ModalCellRefConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel widgetPanel = createBasicContainerPanel(
        builder,
        configToRender,
        PCFWidgetContainerPanel.class,
        Direction.VERTICAL,
        parentPanel,
        viewParent,
        viewConstraints);
    // def is read through the ModalCellRefNode.DEF constant, while mode is read by its literal
    // attribute name. Both are passed unchanged to addSharedSection, with ModalCellNode.class
    // naming the node type for the section.
    String def = configToRender.getAttributeValue(ModalCellRefNode.DEF);
    String mode = configToRender.getAttributeValue("mode");
    widgetPanel.addSharedSection(def, mode, ModalCellNode.class);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL;
  }

  public String getWidgetName() {
    return PCFBundle.message("ModalCellRefConfigManager.Modal_Cell_Ref");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ModalCellRefNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }

}
