/*
 * Renders a hidden-link node in the page editor as one label, and supplies its palette details:
 * icon, localized name, the LINKS category, and a new HiddenLinkNode for each new instance.
 * Rendering first builds an XMLNodePanel and adds the label only when the panel has a view.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.HiddenLinkNode;
import com.intellij.ui.Gray;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class HiddenLinkConfigManager extends StudioPCFConfigManager {
  
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    String id = configToRender.getAttributeValue(HiddenLinkNode.ID);
    if(returnPanel.getView() != null) {
      // The label shows the node's ID attribute, or the bundle's placeholder message when there is
      // no ID. Its text is set once here, because it is never registered through addRefreshable.
      JLabel link = new JLabel(id == null ? PCFBundle.message("HiddenLinkConfigManager.link") : id);
      link.setBorder(new PartialLineBorder(2, Gray._180, 1));
      link.setForeground(new Color(180, 180, 240));
      // Caps the label at 200 pixels wide and leaves its height unbounded.
      link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      returnPanel.getView().add(link);
      // The view takes the label's preferred size, so the panel is sized to the text chosen above.
      returnPanel.getView().setPreferredSize(link.getPreferredSize());
    }
    return returnPanel;
  }
  
  @Override
  public ImageIcon getIcon() {
          return StudioIcons.LINK;
  }
  
  @Override
  public String getWidgetName() {
          return PCFBundle.message("HiddenLinkConfigManager.Hidden_Link");
  }
  
  @Override
  public PLXMLNode createNewConfig() {
          return new HiddenLinkNode();
  }
  
  @Override
  public WidgetCategory getCategory() {
          return WidgetCategory.LINKS;
  }
  
}
