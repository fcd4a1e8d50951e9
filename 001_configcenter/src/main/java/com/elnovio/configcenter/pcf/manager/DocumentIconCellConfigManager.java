/*
 * Renders a document icon cell in the page editor as a black-outlined box holding a blank image.
 * It also supplies the icon, name, blank node and palette category. It overrides the cell
 * rendering hook of CellTypeConfigManager rather than the general render method.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.DocumentIconCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

public class DocumentIconCellConfigManager extends CellTypeConfigManager {
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the view is null the panel is returned undecorated, so the outline, image and size cap
    // are skipped.
    if (returnPanel.getView() != null) {
      returnPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      returnPanel.getView().add(new ImagePanel(StudioIcons.BLANK));
      // The width is capped at 200 pixels, while Integer.MAX_VALUE leaves the height unbounded.
      returnPanel.getView().setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    }
    return returnPanel;
  }

  public ImageIcon getIcon() { return StudioIcons.DOCUMENT_CELL; }

  public String getWidgetName() { return PCFBundle.message("DocumentIconCellConfigManager.Document_Icon_Cell"); }

  public PLXMLNode createNewConfig() { return new DocumentIconCellNode(); }

  public WidgetCategory getCategory() { return WidgetCategory.COMMON_APP_CELLS; }
}
