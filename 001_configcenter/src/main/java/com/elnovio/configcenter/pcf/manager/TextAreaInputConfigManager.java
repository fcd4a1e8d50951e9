/*
 * Renders a text area input node as a SimpleInputWidgetPanel whose content is a white panel
 * wrapping a fake text box. It also supplies the widget's icon, name, empty node and basic-input
 * category. The widget's label is aligned to the top, the white panel adds a 2-pixel margin, and
 * the fake text box is registered with the view as a refreshable.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TextAreaInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TextAreaInputConfigManager  extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    // The cast assumes a TextAreaInputNode; any other node type throws ClassCastException.
    final TextAreaInputNode inputNode = (TextAreaInputNode) configToRender;
    final SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode,
            parentPanel, viewParent, viewConstraints);
    // JLabel.TOP puts the label at the top edge beside the content rather than centred against it.
    widgetPanel.setLabelVerticalAlignment(JLabel.TOP);

    final JPanel outerPanel = new JPanel();
    // Painted white, since a JPanel is opaque by default, unlike the transparent outer panel of
    // the text area cell manager.
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    outerPanel.setLayout(new BorderLayout());

    // Same argument of 100 as the text area cell manager, built from the cast node.
    final FakeTextBox innerPanel = makeFakeTextbox(inputNode, 100);
    outerPanel.add(innerPanel, BorderLayout.CENTER);
    // The white panel becomes the widget's content; the fake text box inside it is what gets
    // registered for refresh.
    widgetPanel.setContentPanel(outerPanel);
    widgetPanel.getView().addRefreshable(innerPanel);

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TEXTAREA;
  }

  public String getWidgetName() {
    return PCFBundle.message("TextAreaInputConfigManager.Text_Area_Input");
  }

  public PLXMLNode createNewConfig() {
    return new TextAreaInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
