/*
 * Renders an info bar element as one HTML label that combines the node's label and value
 * attributes, and lists the widget in the INFO_BAR palette category. The label builds its text in
 * an overridden getValue and is registered with the view as refreshable. The view's width is
 * capped.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.InfoBarElementNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class InfoBarElementConfigManager extends StudioPCFConfigManager {
  
  
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if(panel.getView() != null) {
      // The text is built in getValue from the node passed in, not from the configToRender
      // captured here.
      RefreshableLabel jLabel = new RefreshableLabel(configToRender, null) {
        @Override
        public String getValue(PLXMLNode node) {
          String label = node.getAttributeValue(InfoBarElementNode.LABEL);
          String value = node.getAttributeValue(InfoBarElementNode.VALUE);
          
          // Each attribute that is present goes through evalExpr with itself as both arguments.
          // The label is bold, and a bold colon appears only when both attributes exist. With
          // label Name and value x, the result is html, then bold E(Name), then a bold colon, then
          // E(x), where E is whatever evalExpr returns.
          String displayString = "<html>" +
              (label==null ? "" : "<b>" + StudioPCFConfigManager.evalExpr(label, label) + "</b>") + 
                  (label != null && value != null ? "<b>:</b>" : "") +
              (value==null ? "" : StudioPCFConfigManager.evalExpr(value, value)) +
              "</html>";
          // With neither attribute set, the string above would be an empty html wrapper, so the
          // bundle's label and value placeholders replace it.
          if((label == null && value == null)) {
            displayString = "<html><b>" + PCFBundle.message("InfoBarElementConfigManager.label") + "</b> " + PCFBundle.message("InfoBarElementConfigManager.value") + "</html>";
          }
          return displayString;
        }
      };
      panel.getView().add(jLabel);
      panel.getView().addRefreshable(jLabel);
      // The view may be at most 200 pixels wide, with unbounded height.
      panel.getView().setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    }
    return panel;
  }
  
  @Override
  public String getWidgetName() {
    return PCFBundle.message("InfoBarElementConfigManager.Info_Bar_Element");
  }
  
  @Override
  public ImageIcon getIcon() {
          return StudioIcons.INFOBAR_ELEMENT;
  }
  
  @Override
  public PLXMLNode createNewConfig() {
          return new InfoBarElementNode();
  }
  
  @Override
  public WidgetCategory getCategory() {
          return WidgetCategory.INFO_BAR;
  }
  
}
