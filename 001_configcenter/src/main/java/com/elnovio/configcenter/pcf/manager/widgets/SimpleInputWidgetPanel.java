/*
 * Controller for a simple input widget: an XMLNodePanel whose view is a SimpleInputWidgetPanelView
 * holding a label and one content panel. Most setters forward to the view and do nothing while the
 * view is null. getChildren extends the inherited child list with the content panel's controller
 * when that panel is itself a node view.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class SimpleInputWidgetPanel extends XMLNodePanel {
  public SimpleInputWidgetPanel(PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    super(builder, mgr, node, parentPanel, viewParent, viewConstraints);
    // Fills the label from the node's attributes as soon as a view exists.
    if (getView() != null) {
      getView().updateLabel();
    }
  }

  public SimpleInputWidgetPanel(PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, boolean limitContentWidth) {
    this(builder, mgr, node, parentPanel, viewParent, viewConstraints);
    // This call has no null check, so this constructor expects the view to exist.
    getView().setLimitContentWidth(limitContentWidth);
  }

  @Override
  protected XMLNodePanelView createView() {
    return new SimpleInputWidgetPanelView(this);
  }

  @Override
  public SimpleInputWidgetPanelView getView() {
    return (SimpleInputWidgetPanelView) super.getView();
  }

  public void setContentPanel(JPanel panel) {
    if (getView() != null) {
      getView().setContentPanel(panel);
    }
  }

  public PCFContentDropdown getMenuDropdown() {
    return getView() == null ? null : getView().getMenuDropdown();
  }

  public void setLabelVerticalAlignment(int alignment) {
    if (getView() != null) {
      getView().setLabelVerticalAlignment(alignment);
    }
  }

  public void setBold(boolean bold) {
    if (getView() != null) {
      getView().setBold(bold);
    }
  }

  @Override
  public List<XMLNodePanel> getChildren() {
    List<XMLNodePanel> children = new ArrayList<XMLNodePanel>();
    children.addAll(super.getChildren());
    // Content that is a node view counts as a child, so its controller appears when this panel's
    // children are walked.
    JPanel contentPanel = getView().getContentPanel();
    if (contentPanel instanceof XMLNodePanelView) {
      children.add(((XMLNodePanelView) contentPanel).getController());
    }
    return children;
  }
}
