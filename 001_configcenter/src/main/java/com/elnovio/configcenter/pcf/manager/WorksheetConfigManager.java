/*
 * Renders a worksheet as a vertical container panel built with an extra 300 by 50 dimension. It
 * supplies the name and icon and the required suffix "Worksheet". It reports no widget category,
 * marks itself auto-insertable, and refuses to create new config nodes.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class WorksheetConfigManager extends StudioPCFConfigManager {

  public WorksheetConfigManager()
  {
  }

  public PLXMLNode createNewConfig()
  {
    // Every call throws, so callers must not request a fresh worksheet node from this manager.
    throw new UnsupportedOperationException( "createNewConfig not implemented by renderer.WorksheetConfigManager" );
  }

  public XMLNodePanel renderConfigForThisManager( PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The extra Dimension of 300 by 50 is passed to createBasicContainerPanel; the other managers
    // in these files use the overload without it.
    final PCFWidgetContainerPanel pagePanel = createBasicContainerPanel( builder, node, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints, new Dimension( 300, 50 ) );
    return pagePanel;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "WorksheetConfigManager.Worksheet" );
  }

  public WidgetCategory getCategory() {
    // A null category means the worksheet is not placed in any widget category.
    return null;
  }

  public ImageIcon getIcon() {
    return StudioIcons.WORKSHEET;
  }

  public boolean isAutoInsertable() {
    // This is the only manager in these files that overrides isAutoInsertable.
    return true;
  }

  protected String getRequiredSuffix()
  {
    return "Worksheet";
  }

}
