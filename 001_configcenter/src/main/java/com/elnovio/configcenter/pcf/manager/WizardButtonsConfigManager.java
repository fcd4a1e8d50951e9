/*
 * Supplies the wizard-buttons widget. When the panel has a view, it draws a black-bordered,
 * transparent row of two button-styled labels, Previous and Next, followed by an ellipsis label.
 * The icon, localized name, a new node and the toolbar-buttons category complete the manager.
 * Nothing is registered for refresh, so the preview does not follow changes to the node.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.WizardButtonsNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicBorders;

public class WizardButtonsConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder,this,configToRender,parentPanel, viewParent,viewConstraints);

    if(panel.getView() != null) {
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // setOpaque(false) lets the parent's background show through the view, inside the border.
      panel.getView().setOpaque(false);

      // A JLabel with a button border stands in for each button, giving the look of a button
      // without a clickable control.
      JLabel addButton = new JLabel(StudioBundle.message("Button.Previous"));
      addButton.setBorder(BasicBorders.getButtonBorder());
      // The float components 0.8, 0.9 and 0.8 give RGB of about 204, 230 and 204, a pale green.
      // setOpaque(true) below is needed because a JLabel is transparent by default and would not
      // paint this color.
      addButton.setBackground(new Color(0.8F, 0.9F, 0.8F));
      addButton.setOpaque(true);

      JLabel removeButton = new JLabel(StudioBundle.message("Button.Next"));
      removeButton.setBorder(BasicBorders.getButtonBorder());
      removeButton.setBackground(new Color(0.8F, 0.9F, 0.8F));
      removeButton.setOpaque(true);

      panel.getView().add(addButton);
      panel.getView().add(removeButton);
      // The ellipsis label comes after the two buttons, in the order the components are added.
      panel.getView().add(new JLabel("..."));
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_BUTTON_WIZARD;
  }

  public String getWidgetName() {
    return PCFBundle.message("WizardButtonsConfigManager.Wizard_Buttons");
  }

  public PLXMLNode createNewConfig() {
    final WizardButtonsNode retVal = new WizardButtonsNode();

    return retVal;
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
