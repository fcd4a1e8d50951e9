/*
 * Renders a page node as a panel in the PCF editor. When the shared-sections setting is on, it
 * builds a PagePanel whose view uses a GridBagLayout. Row 0 spans two columns and stacks the tabs
 * and info bar. Row 1 puts the menu sections in column 0 and, in column 1, a chain of drop targets
 * around the page's screen or screen reference. When the setting is off, it falls back to a plain
 * vertical container. addChildToPanel and addNodeUI both finish in addChildPanelToPanel, which
 * moves the shared GridBagConstraints down one row so each child is followed by a new drop target.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PagePanel;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.PageNode;
import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.pl.web.schema.current.ScreenRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PageConfigManager extends StudioPCFConfigManager
{
  /**
   * Always throws UnsupportedOperationException, so callers must not ask this manager for a new
   * page node.
   */
  @Override
  public PLXMLNode createNewConfig()
  {
    throw new UnsupportedOperationException("createNewConfig not implemented by PageConfigManager");
  }

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode node,
                                               PCFWidgetContainerPanel parentPanel,
                                               Container viewParent,
                                               Object viewConstraints,
                                               PCFBuilder builder)

  {
    // The cast assumes only PageNode instances are routed to this manager; any other node type
    // fails here with a ClassCastException.
    PageNode pageNode = (PageNode) node;
    PCFWidgetContainerPanel topLevelPanel;
    // The global studio setting decides whether tabs, menus and the info bar are drawn around the
    // page or left out entirely.
    if (StudioSettings.getInstance().isShowSharedPCFSections()) {
      topLevelPanel = new PagePanel(builder, this, pageNode, parentPanel, viewParent, viewConstraints);
      // Same object as topLevelPanel, held under its concrete type so the PagePanel-only methods
      // (nav elements, drop targets) can be called.
      PagePanel pagePanel = (PagePanel) topLevelPanel;
      pagePanel.setPCFBuilder(builder);
      // Both stay null when the panel has no view, and are then passed as null view parents to
      // renderConfig below.
      JPanel topPanel = null, menus = null;
      // One constraints object is reused for the whole layout: first (0,0) spanning two columns
      // for topPanel, then (0,1) for menus, then (1,1) for the screen area, after which
      // addChildPanelToPanel keeps moving gridy down.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(2, 2, 2, 2);
      constraints.anchor = GridBagConstraints.FIRST_LINE_START;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 2;

      // The GridBagLayout and both holder panels are built only when a view exists.
      if (pagePanel.getView() != null) {
          pagePanel.getView().setBackground(Color.WHITE);
          pagePanel.getView().setMinimumSize(new Dimension(300, 50));
          pagePanel.getView().setLayout(new GridBagLayout());
          topPanel = new JPanel();
          topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
          pagePanel.getView().add(topPanel, constraints);

          // menus is filled by the menu sections below and added to the view only once they have
          // all been rendered into it.
          menus = new JPanel();
          menus.setBorder(BorderFactory.createLineBorder(XMLNodePanelView.CLEAR));
          menus.setLayout(BaseSpacedLayout.createLayout(Direction.VERTICAL, menus));
      }

      // Each of the six shared sections is looked up from the PCF node map by the page location;
      // any lookup may return null, and that section is then skipped.
      PLXMLNode tabConfig = PLDependencies.getPCFService().getPCFNodeMap().getTabConfigForLocation(pageNode);
      PLXMLNode menuActionsConfig = PLDependencies.getPCFService().getPCFNodeMap().getMenuActionsConfigForLocation(pageNode);
      PLXMLNode accelMenuActionsConfig = PLDependencies.getPCFService().getPCFNodeMap().getAcceleratedMenuActionsConfigForLocation(pageNode);
      PLXMLNode menuTreeConfig = PLDependencies.getPCFService().getPCFNodeMap().getMenuTreeConfigForLocation(pageNode);
      PLXMLNode menuLinksConfig = PLDependencies.getPCFService().getPCFNodeMap().getMenuLinksConfigForLocation(pageNode);
      PLXMLNode infoBarConfig = PLDependencies.getPCFService().getPCFNodeMap().getInfoBarConfigForLocation(pageNode);
      // Tabs and the info bar render into topPanel; the four menu sections render into menus. Each
      // rendered panel is registered with the page panel as a nav element.
      if (tabConfig != null) {
        PCFWidgetContainerPanel tabs = (PCFWidgetContainerPanel) renderConfig(tabConfig, pagePanel, topPanel, null, builder);
        tabs.markAsSharedSection();
        pagePanel.addNavElement(tabs);
      }
      if (infoBarConfig != null) {
        XMLNodePanel infoBarPanel = renderConfig(infoBarConfig, pagePanel, topPanel, null, builder);
        infoBarPanel.markAsSharedSection();
        pagePanel.addNavElement(infoBarPanel);
      }

      if (menuActionsConfig != null) {
        XMLNodePanel menuActionsPanel = renderConfig(menuActionsConfig, pagePanel, menus, null, builder);
        pagePanel.addNavElement(menuActionsPanel);
      }

      if (accelMenuActionsConfig != null) {
        XMLNodePanel accelMenuActionsPanel = renderConfig(accelMenuActionsConfig, pagePanel, menus, null, builder);
        accelMenuActionsPanel.markAsSharedSection();
        pagePanel.addNavElement(accelMenuActionsPanel);
      }

      if (menuTreeConfig != null) {
        XMLNodePanel menuTreePanel = renderConfig(menuTreeConfig, pagePanel, menus, null, builder);
        menuTreePanel.markAsSharedSection();
        pagePanel.addNavElement(menuTreePanel);
      }

      if (menuLinksConfig != null) {
        XMLNodePanel menuLinksPanel = renderConfig(menuLinksConfig, pagePanel, menus, null, builder);
        menuLinksPanel.markAsSharedSection();
        pagePanel.addNavElement(menuLinksPanel);
      }
      // Menus go in the left cell of row 1, no longer spanning both columns.
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      if (pagePanel.getView() != null) {
          pagePanel.getView().add(menus, constraints);
      }

      // Column 1 of row 1 holds the screen area; gridwidth stays 1 from the step above.
      constraints.gridx = 1;
      constraints.gridy = 1;

      // An inline screen takes precedence over a screen reference; if the page has neither, only
      // the leading drop target is shown.
      ScreenNode screenConfig = (ScreenNode) pageNode.getChildElement(ScreenNode.class);
      // Head of the drop-target chain, with no child and no predecessor.
      WidgetDropTarget widgetDropTarget = new WidgetDropTarget(pagePanel, getAcceptableDropManagers(), null, null);
      pagePanel.addDropTarget(widgetDropTarget, constraints);
      if (screenConfig != null) {
        // For example, the leading target sits at (1,1), the screen is rendered with gridy 1, then
        // gridy becomes 2 and a target after the screen is added there.
        addChildToPanel(screenConfig, pagePanel, widgetDropTarget, constraints);
      } else {
        ScreenRefNode screenRefConfig = (ScreenRefNode) pageNode.getChildElement(ScreenRefNode.class);
        if (screenRefConfig != null) {
          addChildToPanel(screenRefConfig, pagePanel, widgetDropTarget, constraints);
        }
      }
    } else {
      // The fallback has no nav sections and no drop-target chain.
      topLevelPanel = createBasicContainerPanel(builder, pageNode, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    }
    return topLevelPanel;
  }

  /**
   * Renders the child into the panel's own view with the caller's constraints and the panel's
   * builder, then appends a drop target after it; the caller's constraints object is changed.
   */
  public void addChildToPanel(AbstractPCFXMLNode childNode, PCFWidgetContainerPanel panel, WidgetDropTarget previousDropTarget, GridBagConstraints constraints) {
    XMLNodePanel childNodePanel = renderConfig(childNode, panel, panel.getView(), constraints, panel.getPCFBuilder());
    addChildPanelToPanel(childNodePanel, panel, previousDropTarget, constraints);
  }

  /**
   * The new target refers to both the child and the previous target, which extends the chain.
   * gridy is raised on the shared constraints, so repeated calls stack row after row; reassigning
   * the parameter does not change the caller's variable.
   */
  private void addChildPanelToPanel(XMLNodePanel childNodePanel, PCFWidgetContainerPanel panel, WidgetDropTarget previousDropTarget, GridBagConstraints constraints) {
    previousDropTarget = new WidgetDropTarget(panel, getAcceptableDropManagers(), childNodePanel, previousDropTarget);
    constraints.gridy++;
    panel.addDropTarget(previousDropTarget, constraints);
  }

  @Override
  public String getWidgetName()
  {
    // The display name is read from the PCF message bundle.
    return PCFBundle.message("PageConfigManager.Page");
  }

  @Override
  public WidgetCategory getCategory()
  {
    // Pages report no widget category.
    return null;
  }

  /**
   * A newly dropped component gets fresh constraints at (1,1) in the container's view, and its
   * trailing drop target then goes to row 2.
   */
  @Override
  public void addNodeUI(PCFBuilder builder,
                        XMLNodePanel newComponent,
                        WidgetDropTarget widgetDropTarget,
                        PCFWidgetContainerPanel pcfWidgetContainerPanel)
  {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(2, 2, 2, 2);
    constraints.anchor = GridBagConstraints.FIRST_LINE_START;
    constraints.gridwidth = 1;
    constraints.gridx = 1;
    constraints.gridy = 1;
    newComponent.reparentView(pcfWidgetContainerPanel.getView(), constraints);
    addChildPanelToPanel(newComponent, pcfWidgetContainerPanel, widgetDropTarget, constraints);
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioIcons.PAGE;
  }

  @Override
  public boolean isAutoInsertable()
  {
    return true;
  }
}
