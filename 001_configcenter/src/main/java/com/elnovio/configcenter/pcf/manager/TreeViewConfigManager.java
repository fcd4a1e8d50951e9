/*
 * Supplies the editor's tree-view widget. It builds a preview panel for a tree-view node and gives
 * the widget's icon and localized name. It also creates a new node and files the widget under the
 * tree-views category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TreeViewNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class TreeViewConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder,this,configToRender,parentPanel, viewParent,viewConstraints);

    // getView() can be null; the panel is then returned with no layout and no image.
    if(panel.getView() != null) {
      // The BoxLayout is built on the view itself, so the image added next sits on one horizontal
      // line.
      panel.getView().setLayout(new BoxLayout(panel.getView(),BoxLayout.LINE_AXIS));
      panel.getView().add(new ImagePanel(StudioIcons.TREE_VIEW_BIG));
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.TREE_VIEW;
  }

  public String getWidgetName() {
    return PCFBundle.message("TreeViewConfigManager.Tree_View");
  }

  /**
   * Returns a new TreeViewNode, built with the no-argument constructor, on each call.
   */
  public PLXMLNode createNewConfig() {
    final TreeViewNode retVal = new TreeViewNode();

    return retVal;
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TREE_VIEWS;
  }
}
