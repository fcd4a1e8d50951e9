/*
 * Draws a preformatted text input in the PCF editor as a wrapping text area, three rows by thirty
 * columns, with a black line border. The area sits in a white container that becomes the content
 * of a SimpleInputWidgetPanel. The node is cast to PreFormattedTextInputNode, so any other node
 * type throws ClassCastException. The text area is registered as a refreshable so the view can
 * update it from the node.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PreFormattedTextInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PreFormattedTextInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final PreFormattedTextInputNode inputNode = (PreFormattedTextInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    RefreshableTextArea txtBox = new RefreshableTextArea(configToRender);
    // Wrapping at word boundaries keeps long values inside the fixed width instead of widening the
    // preview.
    txtBox.setLineWrap(true);
    txtBox.setWrapStyleWord(true);
    // Columns and rows set the preferred size to 30 character widths by 3 line heights.
    txtBox.setColumns(30);
    txtBox.setRows(3);
    txtBox.setBorder(BorderFactory.createLineBorder(Color.black));
    final JPanel container = new JPanel(new FlowLayout());
    container.add(txtBox);
    container.setBackground(Color.WHITE);
    // The doppleganger wraps the container, so the text area is registered on its own below.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    widgetPanel.getView().addRefreshable(txtBox);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PREFORMATTED;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PreFormattedTextInputConfigManager.Preformatted_Te");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PreFormattedTextInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.FORMATTING_INPUTS;
  }
}
