/*
 * Models one tab of a tab pane as an XML node panel that owns a separate content panel, which the
 * manager renders unless one is passed in. The constructor refreshes the label, makes the tab the
 * content panel's selection delegate, mutes the content panel's property change events and starts
 * the tab unselected. Selection colouring is delegated to XMLNodeTabView, and getNodeToSelect
 * notifies every registered listener before deferring to the superclass. refresh rebuilds both
 * content and tab from the same node and swaps the new tab into the parent DropTargetTabPane.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.util.ArrayList;

public class XMLNodeTab extends XMLNodePanel implements IXMLNodeTab
{
  /**
   * Content shown for this tab, set once by the constructor from the given panel or from the
   * manager's render.
   */
  private XMLNodePanel _contentPanel;
  private ArrayList<XMLTabSelectionListener> _listeners = new ArrayList<XMLTabSelectionListener>();

  public static final Color SELECTED_CARD_COLOR = new Color(85, 130, 188);

  public XMLNodeTab(PCFBuilder builder, PLXMLNode node, StudioPCFConfigManager mgr, PCFWidgetContainerPanel parentPCFWidgetContainerPanel, Container parentPanelView, Object viewConstraints, XMLNodePanel contentPanel)
  {
    super(builder, mgr, node, parentPCFWidgetContainerPanel, parentPanelView, viewConstraints);

    if (getView() != null)
      getView().updateLabel();
    
    if (contentPanel != null)
      _contentPanel = contentPanel;
    else
      _contentPanel = mgr.renderConfigForThisManager(node, parentPCFWidgetContainerPanel, parentPanelView, viewConstraints, builder);

    _contentPanel.setSelectionDelegate(this);
    _contentPanel.disablePropertyChangeEvents();

    // Unselecting also hides the content panel's drop targets, so this call has to come after
    // _contentPanel is assigned.
    unselectTab();
  }

  @Override
  protected XMLNodePanelView createView()
  {
    return new XMLNodeTabView(this);
  }

  @SuppressWarnings("RedundantCast")
  public XMLNodeTabView getView()
  {
    return (XMLNodeTabView) super.getView();
  }
  
  public XMLNodePanel getContentPanel()
  {
    return _contentPanel;
  }

  public void unselectTab()
  {
    if (getView() != null)
      getView().unselectTab();
    _contentPanel.hideAllDropTargets();
  }

  public void selectTab()
  {
    if (getView() != null)
      getView().selectTab();
  }

  public void addSelectionListener(XMLTabSelectionListener listener)
  {
    _listeners.add(listener);
  }

  @SuppressWarnings("SimplifiableIfStatement")
  public XMLNodePanel getNodeToSelect(boolean hide)
  {
    // Listeners run before the superclass picks the node, and each receives this tab with the hide
    // flag as its silent argument.
    for (XMLTabSelectionListener listener : _listeners)
      listener.onSelect(this, hide);
    return super.getNodeToSelect(hide);
  }
  
  public void refresh()
  {
    // The content is rendered once here and handed to the new tab's constructor, so the manager
    // does not render it a second time.
    XMLNodePanel newContentPanel = StudioPCFRenderingKit.instance().render(getNode(), getParentPCFWidgetContainerPanel(), getView() == null ? null : getView().getParent(), getViewConstraints(), null);
    XMLNodeTab newTab = new XMLNodeTab(getPCFBuilder(), getNode(), getMgr(), getParentPCFWidgetContainerPanel(), getView() == null ? null : getView().getParent(), getViewConstraints(), newContentPanel);
    // The shared-section mark carries over and the new tab listens to the node before it replaces
    // this one; the parent container must be a DropTargetTabPane or the cast throws.
    if (isSharedSection())
      newTab.markAsSharedSection();
    getNode().addPropertyChangeListener(newTab);
    ((DropTargetTabPane) getParentPCFWidgetContainerPanel()).replaceTab(this, newTab);
  }
}
