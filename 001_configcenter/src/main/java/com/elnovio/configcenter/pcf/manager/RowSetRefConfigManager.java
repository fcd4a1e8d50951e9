/*
 * Renders a reference to a shared row set as a vertical container. The referenced definition is
 * attached to it as a shared section. That section is located from the node's def and mode
 * attributes, with RowSetNode as the expected type. The manager also supplies the icon, localized
 * name, an empty RowSetRefNode for new widgets and the row and cell layout category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.RowSetNode;
import com.elnovio.pl.web.schema.current.RowSetRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RowSetRefConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class,  Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The def attribute names the referenced row set, and the raw "mode" attribute travels with
    // it. addSharedSection runs whether or not a view exists and before the inset change.
    String def = configToRender.getAttributeValue(RowSetRefNode.DEF);
    panel.addSharedSection(def, configToRender.getAttributeValue("mode"), RowSetNode.class);
    // Relaxes border insets only when a view exists; the layout must be a BaseSpacedLayout for the
    // cast.
    if( panel.getView() != null){
      BaseSpacedLayout layout = (BaseSpacedLayout)panel.getView().getLayout();
      layout.ignoreBorderInsets(4,8);
    }
    return panel;
    
  }

  public ImageIcon getIcon() {
    return StudioIcons.ROW_SET_REF;
  }

  public String getWidgetName() {
    return PCFBundle.message("RowSetRefConfigManager.Row_Set_Ref");
  }

  public PLXMLNode createNewConfig() {
    return new RowSetRefNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.ROW_AND_CELL_LAYOUT ;
  }
  
}
