/*
 * Renders a content input node as a SimpleInputWidgetPanel whose content is a horizontal container
 * panel built for the same node. Child widgets of the input are therefore laid out inside the
 * input's frame. The inner container routes selection to the outer panel and is set as the
 * container for children. The outer panel gets a light grey line border while the inner panel's
 * borders are emptied. isAutoInsertable returns true for this widget.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ContentInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class ContentInputConfigManager extends StudioPCFConfigManager {

  /**
   * A single shared empty border instance is reused for both border slots of every inner container
   * this manager renders.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    ContentInputNode node = (ContentInputNode) configToRender;
    SimpleInputWidgetPanel returnPanel = new SimpleInputWidgetPanel(builder, this, node, parentPanel, viewParent, viewConstraints);
    // The container is parented on returnPanel's view with null constraints, so its view nests
    // inside the input panel's view rather than in viewParent.
    PCFWidgetContainerPanel containerPanel = createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class,
                                                                        Direction.HORIZONTAL, parentPanel, returnPanel.getView(), null);
    // Selection on the inner container is delegated to returnPanel, so choosing it resolves to the
    // input as a whole.
    containerPanel.setSelectionDelegate(returnPanel);

    // Only returnPanel's view is checked, although containerPanel's view is also used inside the
    // block.
    if (returnPanel.getView() != null) {
      containerPanel.getView().setOuterBorder(EMPTY_BORDER);
      containerPanel.getView().setInnerBorder(EMPTY_BORDER);
      // With the inner borders emptied, this light grey line is the only visible frame around the
      // input.
      returnPanel.getView().setOuterBorder(new LineBorder(Color.LIGHT_GRAY));
    }

    returnPanel.setContentPanel(containerPanel.getView());
    // Children of the node are placed through containerPanel rather than through returnPanel.
    returnPanel.setContainerPanelForChildren(containerPanel);

    return returnPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CONTENT_INPUT;
  }

  public String getWidgetName() {
    return PCFBundle.message("ContentInputConfigManager.Content_Input");
  }

  public PLXMLNode createNewConfig() {
    return new ContentInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }

  public boolean isAutoInsertable() {
    return true;
  }
}
