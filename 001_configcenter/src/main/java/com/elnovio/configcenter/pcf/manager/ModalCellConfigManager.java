/*
 * Renders a modal cell node as a vertical container panel and sets its layout's vertical padding
 * to zero. It also supplies the cell icon and the localized name. No new config can be made
 * through this manager: createNewConfig throws UnsupportedOperationException, and getCategory
 * returns null.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ModalCellConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    // This panel is built the same way as the modal cell ref panel; the only difference is the
    // padding step below.
    PCFWidgetContainerPanel widgetPanel = createBasicContainerPanel(
        builder,
        configToRender,
        PCFWidgetContainerPanel.class,
        Direction.VERTICAL,
        parentPanel,
        viewParent,
        viewConstraints);
    if(widgetPanel.getView() != null) {
      // The cast assumes the view's layout is the BaseSpacedLayout set up by the helper;
      // setVerticalPadding(0) makes that layout add no vertical padding.
      BaseSpacedLayout layoutManager = (BaseSpacedLayout) widgetPanel.getView().getLayout();
      layoutManager.setVerticalPadding(0);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL;
  }

  public String getWidgetName() {
    return PCFBundle.message("ModalCellConfigManager.Modal_Cell");
  }

  @Override
  public PLXMLNode createNewConfig() {
    throw new UnsupportedOperationException("createNewConfig not implemented by ModalCellConfigManager");
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }

}
