/*
 * Renders an editor preview for a button cell as a fake button. Its label text comes from the
 * node's VALUE attribute and its shortcut from the attribute named by ButtonInputNode.SHORTCUT.
 * renderCellConfig casts the node, builds the XMLNodePanel, has makeFakeButton wrap the label,
 * then adds the resulting FakeButton to the view and registers it. The other overrides supply the
 * icon, the localized name, a new ButtonCellNode and the basic cells category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ButtonCellNode;
import com.elnovio.pl.web.schema.current.ButtonInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ButtonCellWidgetConfigManager extends CellTypeConfigManager {
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                       Object viewConstraints) {
    // The cast requires a ButtonCellNode; the node's id is passed as the label's second argument.
    ButtonCellNode node = (ButtonCellNode) nodeToRender;
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, node, parentPanel, viewParent, viewConstraints);

    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(nodeToRender, node.getId()) {

      @Override
      protected String getLabel(PLXMLNode node) {
        return node.getAttributeValue(ButtonCellNode.VALUE);
      }


      @Override
      public String getShortcut(PLXMLNode node) {
        return node.getAttributeValue(ButtonInputNode.SHORTCUT);
      }

    };


    FakeButton btnPanel = makeFakeButton(label);

    widgetPanel.getView().add(btnPanel);
    // The FakeButton, not the inner label, is what gets registered for refresh.
    widgetPanel.getView().addRefreshable(btnPanel);

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.CELL_BUTTON;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ButtonCellWidgetConfigManager.Button_Cell");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ButtonCellNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }

}
