/*
 * Renders a detail-view panel node in the page editor. It also keeps the UI in step when child
 * columns, a header section or a footer section are added or removed. A node with a layout child
 * becomes a plain vertical container. Otherwise the node becomes a
 * HeaderFooterWidgetContainerPanel: columns go into the main area, linked by a chain of drop
 * targets, and the optional header and footer go into their own areas. addNodeUI and removeNodeUI
 * handle only that panel type themselves and pass any other container to the superclass.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.DetailViewContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.HeaderFooterWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.DetailViewPanelNode;
import com.elnovio.pl.web.schema.current.InputColumnNode;
import com.elnovio.pl.web.schema.current.InputFooterSectionNode;
import com.elnovio.pl.web.schema.current.InputHeaderSectionNode;
import com.elnovio.pl.web.schema.current.LayoutNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

public class DetailViewWidgetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The presence of a LayoutNode child decides which of the two rendering paths is used.
    final LayoutNode layoutElement = (LayoutNode) node.getChildElement(LayoutNode.class);
    if (layoutElement != null) {
      // A detail view with a layout child is rendered as a plain vertical container
      DetailViewContainerPanel panel = createBasicContainerPanel(builder, node, DetailViewContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
      // The view can be null, so layout tweaks are guarded; padding 0 removes the vertical gaps
      // that the spaced layout would otherwise add between children.
      if (panel.getView() != null) {
        ((BaseSpacedLayout) panel.getView().getLayout()).setVerticalPadding(0);
      }
      return panel;
    } else {
      List<InputColumnNode> list = node.getChildList(InputColumnNode.class);
      final HeaderFooterWidgetContainerPanel panel = new HeaderFooterWidgetContainerPanel(builder, this, node, parentPanel, Direction.VERTICAL, viewParent, viewConstraints);

      // One drop target before the first column, then one after each column
      Set<StudioPCFConfigManager> childrenSet = getAcceptableDropManagers();

      // The leading target has no node panel and no predecessor; it is always added, so this panel
      // type never has an empty drop-target list.
      WidgetDropTarget widgetDropTarget = new WidgetDropTarget(panel, childrenSet, null, null);
      panel.addDropTarget(widgetDropTarget, true);
      for (InputColumnNode child : list) {
        XMLNodePanel xmlNodePanel = renderConfig(child, panel, panel.getMain(), null, builder);
        // Each target is linked to the column panel it follows and to the previous target. With
        // two columns the chain is T0(null, null), T1(col1, T0), T2(col2, T1), which gives three
        // targets.
        widgetDropTarget = new WidgetDropTarget(panel, childrenSet, xmlNodePanel, widgetDropTarget);
        panel.addDropTarget(widgetDropTarget, true);
      }

      // The header is rendered into the header area, and that area is shown only when the node has
      // a header section; the footer below follows the same rule.
      InputHeaderSectionNode header = (InputHeaderSectionNode) node.getChildElement(DetailViewPanelNode.INPUT_HEADER_SECTION);
      if (header != null) {
        panel.setHeaderPanel(renderConfig(header, panel, panel.getHeader(), null, builder));
        panel.getHeader().setVisible(true);
      }

      InputFooterSectionNode footer = (InputFooterSectionNode) node.getChildElement(DetailViewPanelNode.INPUT_FOOTER_SECTION);
      if (footer != null) {
        panel.setFooterPanel(renderConfig(footer, panel, panel.getFooter(), null, builder));
        panel.getFooter().setVisible(true);
      }

      if (panel.getView() != null) {
        // Only the exact string "true" turns on flow, so a missing or differently cased value
        // means non-flow. Flow mode gets a minimum size of 100x100 and non-flow mode gets 200x100.
        boolean flow = "true".equals(node.getAttributeValue(DetailViewPanelNode.INLINE));
        panel.getView().setMinimumSize(new Dimension(flow ? 100 : 200, 100));
        panel.getView().setFlow(flow);
      }

      return panel;
    }
  }

  @Override
  public void removeNodeUI(XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    if (pcfWidgetContainerPanel instanceof HeaderFooterWidgetContainerPanel) {
      HeaderFooterWidgetContainerPanel panel = (HeaderFooterWidgetContainerPanel) pcfWidgetContainerPanel;
      // The following drop target is removed first in every branch, including header and footer
      // removal.
      if (widgetTargetAfter != null) widgetTargetAfter.remove();
      if (panelToRemove.getNode() instanceof InputHeaderSectionNode) {
        // The panel's header reference is cleared before the view is removed, so the panel no
        // longer points at a header that is gone.
        panel.setHeaderPanel(null);
        panel.removeFromHeader(panelToRemove.getView());
      } else if (panelToRemove.getNode() instanceof InputFooterSectionNode) {
        panel.setFooterPanel(null);
        panel.removeFromFooter(panelToRemove.getView());
      } else {
        // A column's view leaves the main area and its following target leaves the panel's target
        // list, which keeps one target after each remaining column.
        panel.removeFromMain(panelToRemove.getView());
        panel.removeDropTarget(widgetTargetAfter);
      }
    } else {
      super.removeNodeUI(panelToRemove, widgetTargetAfter, pcfWidgetContainerPanel);
    }
  }

  @Override
  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    if (pcfWidgetContainerPanel instanceof HeaderFooterWidgetContainerPanel) {
      HeaderFooterWidgetContainerPanel panel = (HeaderFooterWidgetContainerPanel) pcfWidgetContainerPanel;
      if (newComponent.getNode() instanceof InputHeaderSectionNode) {
        // The new header is registered and its view moved into the header area with no
        // constraints.
        panel.setHeaderPanel(newComponent);
        newComponent.reparentView(panel.getHeader(), null);

        // Index 0 is the leading target created at render time. It is removed and then added back
        // in place after the header is attached; the footer branch does the same.
        WidgetDropTarget rootDropTarget = panel.getDropTargets().get(0);
        panel.removeDropTarget(rootDropTarget);
        panel.addDropTargetInPlace(rootDropTarget);
      } else if (newComponent.getNode() instanceof InputFooterSectionNode) {
        panel.setFooterPanel(newComponent);
        newComponent.reparentView(panel.getFooter(), null);

        WidgetDropTarget rootDropTarget = panel.getDropTargets().get(0);
        panel.removeDropTarget(rootDropTarget);
        panel.addDropTargetInPlace(rootDropTarget);
      } else {
        // The new column goes right after the target it was dropped on: a target at main index 2
        // puts the column at 3. Its new target chains after both the column and the old target.
        int index = panel.indexInMain(widgetDropTarget.getView());
        WidgetDropTarget newDropTarget = new WidgetDropTarget(panel, getAcceptableDropManagers(), newComponent, widgetDropTarget);
        newComponent.reparentView(panel.getMain(), index + 1);
        panel.addDropTargetInPlace(newDropTarget);
      }
    } else {
      super.addNodeUI(builder, newComponent, widgetDropTarget, pcfWidgetContainerPanel);
    }
  }

  public ImageIcon getIcon() { return StudioIcons.DV; }

  public String getWidgetName() { return PCFBundle.message("DetailViewWidgetConfigManager.Detail_View"); }

  public PLXMLNode createNewConfig() { return new DetailViewPanelNode(); }

  public WidgetCategory getCategory() { return WidgetCategory.DETAIL_VIEWS; }

  @Override
  public boolean isAutoInsertable() { return true; }

  @Override
  protected String getRequiredSuffix() {
    return "DV";
  }
}
