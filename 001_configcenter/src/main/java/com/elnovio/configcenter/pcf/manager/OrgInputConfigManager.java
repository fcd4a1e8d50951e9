/*
 * Draws an organization input as a SimpleInputWidgetPanel whose content looks like a dropdown: a
 * text field built from the node next to a drop-button image, on a white FlowLayout panel. The
 * text field is registered with the view as refreshable. The manager also supplies the dropdown
 * icon, the localized name, a new OrgInputNode and the COMMON_APP_INPUTS category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.OrgInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class OrgInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    // The cast requires an OrgInputNode; any other node type throws ClassCastException.
    OrgInputNode inputNode = (OrgInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder,
        this,
        inputNode,
        parentPanel,
        viewParent,
        viewConstraints);

    // This uses RefreshableTextField's own getValue, unlike the cell version, which reads the
    // VALUE attribute. The 200-pixel width cap with unbounded height is the same as in the cell
    // version.
    RefreshableTextField textField = new RefreshableTextField(configToRender);
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    ImagePanel dropBtn = new ImagePanel(StudioIcons.DROP_BUTTON);
    dropBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    // The wrapped container becomes the panel's content. The text field, not the wrapper, is then
    // added to the view's refreshables.
    widgetPanel.setContentPanel(doppleganger);
    widgetPanel.getView().addRefreshable(textField);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.DROPDOWN;
  }

  public String getWidgetName() {
    return PCFBundle.message("OrgInputConfigManager.Organization_Input");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new OrgInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }

}
