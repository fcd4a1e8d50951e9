/*
 * Supplies the designer's widget for a progress input. It wraps the config node in a
 * SimpleInputWidgetPanel and fills the content area with a static progress image instead of a live
 * control. The other methods report the palette icon, the localized name, a fresh
 * ProgressInputNode for new widgets, and the basic-inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ProgressInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ProgressInputConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder context) {
    SimpleInputWidgetPanel jComponents = new SimpleInputWidgetPanel(context, this, configToRender, parentPanel, viewParent, viewConstraints);

    // The content is a placeholder: a transparent panel that holds only the progress icon, so the
    // parent's background shows through. No attribute of the node is read here, so the preview
    // stays the same when the node is edited.
    JPanel fakePanel = new JPanel();
    fakePanel.setOpaque(false);
    ImagePanel fakeImage = new ImagePanel(StudioIcons.PROGRESS);
    fakeImage.setOpaque(false);
    fakePanel.add(fakeImage);
    jComponents.setContentPanel(fakePanel);
    return jComponents;
  }

  public ImageIcon getIcon() {
    return StudioIcons.PCF_PROGRESS;
  }

  public String getWidgetName() {
    return PCFBundle.message("ProgressInputConfigManager.Dynamic_Progress_Input");  
  }

  public PLXMLNode createNewConfig() {
    return new ProgressInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
