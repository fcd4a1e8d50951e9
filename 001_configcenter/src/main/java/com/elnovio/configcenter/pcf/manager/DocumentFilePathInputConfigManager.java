/*
 * Renders a document file-path input in the page editor as a mock text box with a browse button
 * beside it. It also supplies the icon, name, blank node and palette category. The build is the
 * same as for the document-details file input, except for the node type and the bundle keys. The
 * button reads its shortcut from the node's SHORTCUT attribute whenever asked, and both components
 * are registered as refreshables of the node view.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.DocumentFilePathInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DocumentFilePathInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast fails with ClassCastException for any node other than DocumentFilePathInputNode.
    final DocumentFilePathInputNode inputNode = (DocumentFilePathInputNode) configToRender;

    SimpleInputWidgetPanel returnPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    JPanel panel = new JPanel();
    panel.setBackground(Color.WHITE);
    panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    panel.setLayout(new BorderLayout());

    FakeTextBox innerText = makeFakeTextbox(inputNode, 25);
    // The caption never depends on the node; getShortcut looks up the SHORTCUT attribute on the
    // node passed in at each call.
    FakeButton innerButton = makeFakeButton(new RefreshableLabelWithShortcut(configToRender, null) {
      public String getValue(PLXMLNode node) {
        return PCFBundle.message("DocumentFilePathInputConfigManager.Browse___");
      }

      @Override
      public String getShortcut(PLXMLNode node) {
        return node.getAttributeValue(DocumentFilePathInputNode.SHORTCUT);
      }
    });
    // In BorderLayout the button keeps its preferred width at EAST and the text box stretches
    // across the rest.
    panel.add(innerText, BorderLayout.CENTER);
    panel.add(innerButton, BorderLayout.EAST);
    returnPanel.setContentPanel(panel);
    // Registering both pieces lets refreshes of the node view reach the text box and the button,
    // not only the container.
    returnPanel.getView().addRefreshable(innerText);
    returnPanel.getView().addRefreshable(innerButton);
    return returnPanel;
  }

  public ImageIcon getIcon() { return StudioIcons.DOCUMENT_TEXTBOX; }

  public String getWidgetName() { return PCFBundle.message("DocumentFilePathInputConfigManager.Document_File_P"); }

  public PLXMLNode createNewConfig() { return new DocumentFilePathInputNode(); }

  public WidgetCategory getCategory() { return WidgetCategory.COMMON_APP_INPUTS; }
}
