/*
 * Renders a document-details file input in the page editor as a mock text box with a browse button
 * to its right. It also supplies the icon, name, blank node and palette category. Both pieces are
 * registered with the node view's refreshables. The button's shortcut is read from the node's
 * SHORTCUT attribute each time getShortcut is called, rather than fixed at build time.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.DocumentDetailsFileInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DocumentDetailsFileInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Only DocumentDetailsFileInputNode is accepted; other types throw ClassCastException.
    final DocumentDetailsFileInputNode inputNode = (DocumentDetailsFileInputNode) configToRender;

    SimpleInputWidgetPanel returnPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    JPanel panel = new JPanel();
    panel.setBackground(Color.WHITE);
    // A 2-pixel empty margin surrounds the box and button. CENTER gives the text box all width not
    // taken by the button's preferred width.
    panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    panel.setLayout(new BorderLayout());

    FakeTextBox innerText = makeFakeTextbox(inputNode, 25);
    FakeButton innerButton = makeFakeButton(new RefreshableLabelWithShortcut(configToRender, null) {
      public String getValue(PLXMLNode node) {
        return PCFBundle.message("DocumentDetailsFileInputConfigManager.Browse___");
      }

      @Override
      public String getShortcut(PLXMLNode node) {
        return node.getAttributeValue(DocumentDetailsFileInputNode.SHORTCUT);
      }
    });
    panel.add(innerText, BorderLayout.CENTER);
    panel.add(innerButton, BorderLayout.EAST);
    returnPanel.setContentPanel(panel);
    // Both components are registered so that the view's refresh pass reaches them as well as the
    // content panel.
    returnPanel.getView().addRefreshable(innerText);
    returnPanel.getView().addRefreshable(innerButton);
    return returnPanel;
  }

  /**
   * The button caption is always the localized browse text; only its shortcut varies with the
   * node.
   */
  public ImageIcon getIcon() { return StudioIcons.DOCUMENT_TEXTBOX; }

  public String getWidgetName() { return PCFBundle.message("DocumentDetailsFileInputConfigManager.Document_Det"); }

  public PLXMLNode createNewConfig() { return new DocumentDetailsFileInputNode(); }

  public WidgetCategory getCategory() { return WidgetCategory.COMMON_APP_INPUTS; }
}
