/*
 * Renders a date input in the page editor as a static mock-up of a text field with a calendar icon
 * to its right. It also supplies the icon, name, blank DateInputNode and palette category. Nothing
 * here reads the node's attributes, so the preview looks the same for every date input.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.DateInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

public class DateInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Only DateInputNode is accepted; other node types throw ClassCastException.
    final DateInputNode inputNode = (DateInputNode) configToRender;

    SimpleInputWidgetPanel returnPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel,
      viewParent, viewConstraints);
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setBackground(Color.WHITE);

    // The field text is a fixed literal and is not bound to the node.
    JTextField jtf = new JTextField("../../....");
    // The outer empty border adds 4 pixels on the right only, which separates the field's black
    // outline from the calendar icon; the line border is drawn inside that gap.
    jtf.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4),
      BorderFactory.createLineBorder(Color.BLACK)));
    panel.add(jtf, BorderLayout.CENTER);

    // In BorderLayout the EAST icon keeps its preferred width and the CENTER field takes the
    // remaining width.
    panel.add(new ImagePanel(StudioIcons.CALENDAR_ICON), BorderLayout.EAST);

    // Unlike the other inputs here, the assembled panel is wrapped in JComponentDoppleganger
    // before it becomes the content panel.
    returnPanel.setContentPanel(new JComponentDoppleganger(panel));

    return returnPanel;
  }

  public ImageIcon getIcon() { return StudioIcons.DATE; }

  public String getWidgetName() { return PCFBundle.message("DateInputConfigManager.Date_Input"); }

  public PLXMLNode createNewConfig() { return new DateInputNode(); }

  public WidgetCategory getCategory() { return WidgetCategory.BASIC_INPUTS; }
}
