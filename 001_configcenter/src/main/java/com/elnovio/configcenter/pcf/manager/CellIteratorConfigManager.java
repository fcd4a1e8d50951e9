/*
 * Renders a cell iterator node as a horizontal container of iterated cells and adjusts its layout
 * so the border's insets are handled by the layout and by the view outset. It also supplies the
 * widget's icon, localized name, category and a new empty node.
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
import com.elnovio.pl.web.schema.current.CellIteratorNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.ImageIcon;

public class CellIteratorConfigManager extends StudioPCFConfigManager{
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      // The layout is cast to BaseSpacedLayout, so the view built by the base class must use that
      // layout type.
      BaseSpacedLayout layout = (BaseSpacedLayout) panel.getView().getLayout();
      layout.ignoreBorderInsets(4, 8);
      // The border's insets are read after ignoreBorderInsets(4, 8) and then passed to the layout,
      // so that order of calls is kept.
      Insets borderInsets = panel.getView().getBorder().getBorderInsets(panel.getView());
      layout.processBorderInsets(borderInsets);
      // Only the top and bottom insets carry into the outset; the left and right outsets are zero.
      panel.getView().setBorderOutset(new Insets(borderInsets.top, 0, borderInsets.bottom, 0));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL_ITERATOR;
  }

  public String getWidgetName() {
    return PCFBundle.message("CellIteratorConfigManager.Cell_Iterator");
  }

  public PLXMLNode createNewConfig() {
    return new CellIteratorNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }
}
