/*
 * Renders a hidden-link input as a label whose text comes from the node's label attribute, and
 * lists the widget in the TAB_BAR palette category. New instances are HiddenLinkNode objects. The
 * label is added only when the panel has a view.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.HiddenLinkNode;
import com.elnovio.pl.web.schema.current.LinkNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

public class HiddenLinkInputConfigManager extends StudioPCFConfigManager {
  
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if(returnPanel.getView() != null) {
      // The anonymous subclass supplies the text through getLabel, which reads LinkNode.LABEL from
      // the node passed to it. The second constructor argument is null.
      RefreshableLabel label = new RefreshableLabel(configToRender, null) {
              @Override
              protected String getLabel(PLXMLNode node) {
                      return node.getAttributeValue(LinkNode.LABEL);
              }
            };
      label.setBorder(new PartialLineBorder(2));
      // Blue with an alpha of 127, so the text is drawn semi-transparent.
      label.setForeground(new Color(40, 40, 240, 127));
      returnPanel.getView().add(label);
      // The label is both added as a child and registered through addRefreshable; without the
      // second call it drops out of the view's refreshables.
      returnPanel.getView().addRefreshable(label);
      // The view takes the label's preferred size.
      returnPanel.getView().setPreferredSize(label.getPreferredSize());
    }
    return returnPanel;
  }
  
  @Override
  public String getWidgetName() {
    return PCFBundle.message("HiddenLinkInputConfigManager.Hidden_Link");
  }
  
  @Override
  public PLXMLNode createNewConfig() {
          return new HiddenLinkNode();
  }
  
  @Override
  public WidgetCategory getCategory() {
          return WidgetCategory.TAB_BAR;
  }
  
}
