/*
 * Renders a label node as a SimpleInputWidgetPanel with bold label text and an empty, transparent
 * content area, so only the label shows. It also supplies the palette metadata that files labels
 * under formatting inputs.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.LabelNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class LabelWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( final PLXMLNode configToRender, final PCFWidgetContainerPanel parentPanel, final Container viewParent, final Object viewConstraints, final PCFBuilder builder )
  {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    widgetPanel.setBold( true );
    // An empty panel fills the content slot where an input would otherwise sit; it is made
    // non-opaque so the widget's own background shows through it.
    JPanel emptyPanel = new JPanel();
    emptyPanel.setOpaque( false );
    widgetPanel.setContentPanel( emptyPanel );
    return widgetPanel;
  }

  public ImageIcon getIcon() { return StudioIcons.LABEL; }
  public String getWidgetName() { return PCFBundle.message("LabelWidgetConfigManager.Label"); }
  public PLXMLNode createNewConfig() { return new LabelNode(); }
  public WidgetCategory getCategory() { return WidgetCategory.FORMATTING_INPUTS; }

}
