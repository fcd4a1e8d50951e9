/*
 * Supplies the verbatim-text widget. When the panel has a view, it lays out, horizontally, a
 * refreshable label whose value is wrapped in HTML tags and whose label comes from the node's
 * LABEL attribute. It also gives the icon, localized name, a new node and the messages category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.VerbatimNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class VerbatimWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder,this,configToRender,parentPanel, viewParent,viewConstraints);

    if(panel.getView()!=null) {
      panel.getView().setLayout(new BoxLayout(panel.getView(),BoxLayout.LINE_AXIS));
      // The bundle message is passed as the second constructor argument, along with the node.
      final RefreshableLabel label = new RefreshableLabel(configToRender, PCFBundle.message("VerbatimWidgetConfigManager._text_")) {
        @Override
        public String getValue(PLXMLNode node) {
          // The html tags make Swing render the value as HTML, so any markup in the text is
          // interpreted; a base value of Hi becomes <html>Hi</html>.
          return "<html>" + super.getValue(node) + "</html>";
        }

        @Override
        protected String getLabel(PLXMLNode node) {
          // Reads the LABEL attribute of the node, so the label follows that attribute rather than
          // the base behavior.
          return node.getAttributeValue(VerbatimNode.LABEL);
        }
      };

      panel.getView().add(label);
      panel.getView().addRefreshable(label);
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.VERBATIM;
  }

  public String getWidgetName() {
    return PCFBundle.message("VerbatimWidgetConfigManager.Verbatim_Text");
  }

  public PLXMLNode createNewConfig() {
    final VerbatimNode retVal = new VerbatimNode();

    return retVal;
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.MESSAGES;
  }
}
