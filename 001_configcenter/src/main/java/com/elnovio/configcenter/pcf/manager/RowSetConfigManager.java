/*
 * Renders a row set node as a container panel with border insets relaxed on its layout. The layout
 * direction is chosen by whether the node sits inside a ListViewPanelNode. New row sets cannot be
 * made through this manager: createNewConfig always throws. getCategory gives no category, and the
 * manager supplies "RowSet" as its required suffix.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ListViewPanelNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RowSetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    Direction direction;
    // Only the ancestor chain decides the direction. A row set with no ListViewPanelNode above it
    // gets LISTVIEW, and one nested anywhere under a list view panel gets VERTICAL.
    if ( configToRender.getAncestor(ListViewPanelNode.class) == null ) {
      direction = Direction.LISTVIEW;
    } else {
      direction = Direction.VERTICAL;
    }
    
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class,  direction, parentPanel, viewParent, viewConstraints);
    // Insets are adjusted only when a view exists, and the cast needs a BaseSpacedLayout.
    if( panel.getView() != null){
      BaseSpacedLayout layout = (BaseSpacedLayout)panel.getView().getLayout();
      layout.ignoreBorderInsets(4,8);
    }
    return panel;
    
  }

  public ImageIcon getIcon() {
    return StudioIcons.ROW_SET;
  }

  public String getWidgetName() {
    return PCFBundle.message("RowSetConfigManager.Row_Set");
  }

  public PLXMLNode createNewConfig() {
    // Always throws UnsupportedOperationException, so any code creating widgets from managers must
    // not call this for row sets.
    throw new UnsupportedOperationException("shouldn't create a RowSet via its config manager");
  }

  public WidgetCategory getCategory() {
    // Null is returned, so callers grouping managers by category get null for row sets.
    return null;
  }
  
  @Override
  protected String getRequiredSuffix(){
    return "RowSet";
  }
}
