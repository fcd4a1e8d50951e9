/*
 * Renders a messages node as a bare XMLNodePanel holding one label, which shows the
 * validation-error icon and a localized notice about overriding the message location. The same
 * error-validation icon is also this manager's icon. New configs are empty MessagesNode instances,
 * and the category is MESSAGES.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.MessagesNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MessagesConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    // The XMLNodePanel is built directly rather than through createBasicContainerPanel, so no
    // direction or spaced layout is set up for it.
    XMLNodePanel widgetPanel = new XMLNodePanel(
        builder,
        this,
        configToRender,
        parentPanel,
        viewParent,
        viewConstraints);
    // The label is added only when the panel has a view; a panel without a view is returned with
    // no content.
    if(widgetPanel.getView() != null) {
      JLabel label = new JLabel(PCFBundle.message("MessagesConfigManager._Message_location_override_"));
      label.setIcon(StudioIcons.ERROR_VALIDATION);
      widgetPanel.getView().add(label);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.ERROR_VALIDATION;
  }

  public String getWidgetName() {
    return PCFBundle.message("MessagesConfigManager.Messages");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MessagesNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.MESSAGES;
  }

}
