/*
 * Renders a row node as a LISTVIEW_ROW container. The container's layout has horizontal padding
 * set to zero. Rows whose title-style attribute is "true" get a gray background. The manager also
 * supplies the row icon, localized name, a new RowNode and the row and cell layout category, and
 * reports itself as auto-insertable.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.RowNode;
import com.intellij.ui.Gray;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class RowWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // This call uses the overload that also takes a Dimension, here 100 wide by 20 high, passed on
    // to the inherited helper.
    PCFWidgetContainerPanel row = createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class, Direction.LISTVIEW_ROW, parentPanel, viewParent, viewConstraints, new Dimension(100,20));
    // Padding is changed only when a view exists, and the cast needs a BaseSpacedLayout.
    if (row.getView() != null) {
      ((BaseSpacedLayout) row.getView().getLayout()).setHorizontalPadding(0);
    }
    // Only the exact string "true" turns title style on. Null, "false" or "TRUE" all leave the
    // background unchanged, and a title row with no view is left as is.
    if ("true".equals(node.getAttributeValue(RowNode.USE_TITLE_STYLE))) {
      if (row.getView() != null) {
        row.getView().setBackground(Gray._210);
      }
    }
    return row;
  }

  public ImageIcon getIcon() {
    return StudioIcons.ROW;
  }

  public String getWidgetName() {
    return PCFBundle.message("RowWidgetConfigManager.Row");
  }

  public PLXMLNode createNewConfig() {
    return new RowNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
