/*
 * Renders an editor preview for an assignee input: a refreshable text field capped at 200 pixels
 * wide next to a picker image, in a white flow panel. renderConfigForThisManager casts the node,
 * builds the SimpleInputWidgetPanel, sets a JComponentDoppleganger around the row as its content
 * and registers the text field with the view. The other overrides return the dropdown icon, the
 * localized name, a fresh AssigneeInputNode and the common inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AssigneeInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class AssigneeInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {

    // The cast requires an AssigneeInputNode; any other node type throws ClassCastException before
    // any panel is built.
    AssigneeInputNode inputNode = (AssigneeInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(
        builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    // No getValue override here, so the field uses RefreshableTextField's own lookup on the node,
    // unlike the cell variant, which reads VALUE.
    RefreshableTextField textField = new RefreshableTextField(configToRender);
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    ImagePanel dropBtn = new ImagePanel(StudioIcons.PICKER);
    dropBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    container.setBackground(Color.WHITE);

    JComponent comp = container;

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(comp);
    widgetPanel.setContentPanel(doppleganger);
    widgetPanel.getView().addRefreshable(textField);

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AssigneeInputConfigManager.Assignee_Input");
  }

  @Override
  public PLXMLNode createNewConfig() {
    AssigneeInputNode inputNode = new AssigneeInputNode();
    return inputNode;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
