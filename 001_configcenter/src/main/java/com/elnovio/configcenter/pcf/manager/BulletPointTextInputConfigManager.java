/*
 * Renders an editor preview for a bullet-point text input: one label showing the node's value as a
 * single HTML bullet. renderConfigForThisManager builds the SimpleInputWidgetPanel, puts the label
 * in a transparent vertical BoxLayout panel set directly as the content, and registers the label
 * with the view for refresh. The other overrides give the bullet icon, the localized name, a new
 * node and the formatting inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.BulletPointTextInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BulletPointTextInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(
        builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    JPanel contentPanel = new JPanel();
    contentPanel.setOpaque(false);
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));

    RefreshableLabel content = new RefreshableLabel(configToRender, PCFBundle.message("BulletPointTextInputConfigManager._value_")) {

      @Override
      public String getValue(PLXMLNode node) {
        // Passes the VALUE attribute and the label's default value to evalExpr and wraps the
        // result; if it yields Total, the label text becomes <html><ul><li>Total</li></ul></html>,
        // which Swing renders as one bulleted item.
        return "<html>" + "<ul><li>" + StudioPCFConfigManager.evalExpr(node.getAttributeValue(BulletPointTextInputNode.VALUE), getDefaultValue()) + "</li></ul></html>";
      }
    };
    contentPanel.add(content);

    widgetPanel.setContentPanel(contentPanel);
    widgetPanel.getView().addRefreshable(content);

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.BULLET_POINT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("BulletPointTextInputConfigManager.Bullet_Point_Tex");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new BulletPointTextInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.FORMATTING_INPUTS;
  }
}
