/*
 * Renders a document link in the page editor as a refreshable label. Its text comes from the
 * node's LABEL attribute, and its look comes from whether a style class is set. It also supplies
 * the icon, name, blank node and palette category. The label overrides refresh, so the
 * button-or-link look is chosen again on each refresh.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.DocumentLinkNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicBorders;

public class DocumentLinkConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // With a null view nothing is added, and the panel is returned empty.
    if (returnPanel.getView() != null) {
      RefreshableLabel jlabel = new RefreshableLabel(configToRender, PCFBundle.message("DocumentLinkConfigManager._link_")) {
        protected String getLabel(PLXMLNode node) {
          return node.getAttributeValue(DocumentLinkNode.LABEL);
        }

        public void refresh() {
          // The base refresh runs first and then the styling, so the look is applied after the
          // label has been refreshed from the node.
          super.refresh();
          // Any non-null STYLE_CLASS, whatever its value, gives an opaque light-grey button look
          // in the default label colour. Without one, the label is transparent blue text with a
          // partial line border.
          if (getNode().getAttributeValue(DocumentLinkNode.STYLE_CLASS) != null) {
            setBorder(BasicBorders.getButtonBorder());
            setBackground(new Color(0.9f, 0.9f, 0.9f));
            setForeground(UIManager.getColor("Label.foreground"));
            setOpaque(true);
          } else {
            setBorder(new PartialLineBorder(2));
            setForeground(new Color(40, 40, 240));
            setOpaque(false);
          }
        }
      };
      jlabel.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      returnPanel.getView().add(jlabel);
      // The view's preferred size is copied from the label once, at build time, and capped at 200
      // pixels wide.
      returnPanel.getView().setPreferredSize(jlabel.getPreferredSize());
      returnPanel.getView().addRefreshable(jlabel);
    }
    return returnPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.DOCUMENT_LINK;
  }

  public String getWidgetName() {
    return PCFBundle.message("DocumentLinkConfigManager.Document_Link");
  }

  public PLXMLNode createNewConfig() {
    return new DocumentLinkNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }
}
