/*
 * Draws a picker link in the PCF editor as a JLabel, and supplies the link icon, localized name,
 * blank node and LINKS category. The label looks like a gray button when the node has a
 * STYLE_CLASS attribute, and like blue link text with a PartialLineBorder when it does not. Its
 * text comes from evaluating the node's LABEL attribute. When that result is null or empty, a
 * localized placeholder is shown instead.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.pl.web.schema.current.PickerLinkNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicBorders;

import org.apache.commons.lang.StringUtils;

public class PickerLinkConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // evalExpr gets the LABEL attribute as both arguments. Its result may be null or empty, which
    // the StringUtils.isEmpty checks below handle.
    String label = evalExpr(configToRender.getAttributeValue(PickerLinkNode.LABEL), configToRender.getAttributeValue(PickerLinkNode.LABEL));
    // Nothing is drawn when the panel has no view, but the panel is still returned.
    if (returnPanel.getView() != null) {

      // Any non-null STYLE_CLASS value chooses the button look, even one that is empty.
      if (configToRender.getAttributeValue(LinkNode.STYLE_CLASS) != null) {
        JLabel linkButton = new JLabel(StringUtils.isEmpty(label) ? PCFBundle.message("PickerLinkConfigManager._link_") : label);
        linkButton.setBorder(BasicBorders.getButtonBorder());
        // A float RGB of 0.9 on each channel gives a light gray. The setOpaque call that follows
        // is needed, because a JLabel paints no background otherwise.
        linkButton.setBackground(new Color(.9f, .9f, .9f));
        linkButton.setOpaque(true);
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(linkButton);
        // The view's preferred size is copied from the label so the widget is sized to fit its
        // text.
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());
      } else {
        JLabel link = new JLabel(StringUtils.isEmpty(label) ? PCFBundle.message("PickerLinkConfigManager._link_") : label);
        link.setBorder(new PartialLineBorder(2));
        // RGB (40, 40, 240) is a strong blue that marks the text as a link.
        link.setForeground(new Color(40, 40, 240));
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link);
        returnPanel.getView().setPreferredSize(link.getPreferredSize());
      }
    }
    return returnPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PICKER_LINK;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PickerLinkConfigManager.Picker_Link");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PickerLinkNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }
}
