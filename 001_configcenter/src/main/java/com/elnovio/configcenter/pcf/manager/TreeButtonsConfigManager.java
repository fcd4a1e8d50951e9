/*
 * Renders a tree's expand-all and collapse-all controls as two labels styled to look like buttons.
 * The labels sit inside a transparent panel with a black line border. Each label shows its own
 * attribute from the node and is registered to refresh. The class also supplies the icon, name and
 * toolbar-buttons category, and an empty TreeButtonsNode for new widgets.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TreeButtonsNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicBorders;

public class TreeButtonsConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints,
                                        PCFBuilder builder) {
    // A plain XMLNodePanel is used, so the two labels are the panel's only content and it holds no
    // child widgets.
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      // The black line goes on the inner border, and the outer view is transparent, so the frame
      // is drawn around the labels without filling the background.
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      panel.getView().setOpaque(false);
      // This label is named addButton but shows the expand text. Its getLabel reads EXPAND_LABEL,
      // and a localized message is passed alongside the node.
      RefreshableLabel addButton = new RefreshableLabel(configToRender, PCFBundle.message("TreeButtonsConfigManager.Expand_All")) {
        @Override
        protected String getLabel(PLXMLNode node) {
          return (String) node.getAttributeValue(TreeButtonsNode.EXPAND_LABEL);
        }
      };
      // The labels only look like buttons; they are JLabels with a button border and a light green
      // fill of 0.8, 0.9 and 0.8.
      addButton.setBorder(BasicBorders.getButtonBorder());
      addButton.setBackground(new Color(0.8f, 0.9f, 0.8f));
      // JLabel is not opaque by default, so without this line the green background would not be
      // painted.
      addButton.setOpaque(true);
      // This label is named removeButton but shows the collapse text. Its getLabel reads
      // COLLAPSE_LABEL, and a localized message is passed alongside the node.
      RefreshableLabel removeButton = new RefreshableLabel(configToRender, PCFBundle.message("TreeButtonsConfigManager.Collapse_All")) {
        @Override
        protected String getLabel(PLXMLNode node) {
          return (String) node.getAttributeValue(TreeButtonsNode.COLLAPSE_LABEL);
        }
      };
      // The styling repeats the expand label's steps so the two controls look the same. A change
      // to one should be matched in the other.
      removeButton.setBorder(BasicBorders.getButtonBorder());
      removeButton.setBackground(new Color(0.8f, 0.9f, 0.8f));
      removeButton.setOpaque(true);
      // Each label is added to the view and then registered for refresh. The expand label goes
      // first, so it comes before the collapse label in the view's order.
      panel.getView().add(addButton);
      panel.getView().addRefreshable(addButton);
      panel.getView().add(removeButton);
      panel.getView().addRefreshable(removeButton);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_BUTTON_TREE;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TreeButtonsConfigManager.Tree_Buttons");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TreeButtonsNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }

}
