/*
 * Renders a link cell node as a horizontal container panel, then adjusts the view so the cell's
 * border adds outset only above and below. It also supplies the palette metadata and marks link
 * cells as auto-insertable. getRenderDirection is the hook that picks the layout axis, so a
 * subclass can override it to stack the cell vertically.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.LinkCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.ImageIcon;

public class LinkCellConfigManager extends CellTypeConfigManager {

  public XMLNodePanel  renderCellConfig( PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, getRenderDirection(), parentPanel, viewParent, viewConstraints );
    if( panel.getView() != null )
    {
      // The cast requires createBasicContainerPanel to have installed a BaseSpacedLayout on the
      // view, and the view must already have a border, because its insets are read on the next
      // line.
      BaseSpacedLayout layout = (BaseSpacedLayout)panel.getView().getLayout();
      Insets borderInsets = panel.getView().getBorder().getBorderInsets( panel.getView() );
      layout.processBorderInsets( borderInsets );
      // Only the top and bottom border insets are kept as outset, with left and right set to 0;
      // for example, border insets of (2, 3, 2, 3) give an outset of (2, 0, 2, 0).
      panel.getView().setBorderOutset( new Insets( borderInsets.top, 0, borderInsets.bottom, 0 ) );
    }
    return panel;
  }

  protected Direction getRenderDirection()
  {
    return Direction.HORIZONTAL;
  }

  @Override
  public ImageIcon getIcon() { return StudioIcons.CELL_CONTENT; }
  public String getWidgetName() { return PCFBundle.message("LinkCellConfigManager.Link_Cell"); }
  public PLXMLNode createNewConfig() { return new LinkCellNode(); }
  @Override
  public WidgetCategory getCategory() { return WidgetCategory.LINK_CELLS; }
  @Override
  public boolean isAutoInsertable() { return true; }

}
