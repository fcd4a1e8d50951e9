/*
 * A container panel that keeps a separate list of navigation element panels and reports them after
 * its regular children from getChildren; refreshSharedSections is simply a full refresh.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

public class PagePanel extends PCFWidgetContainerPanel {
  private List<XMLNodePanel> _navElements = new ArrayList<XMLNodePanel>();

  public PagePanel(PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode config, PCFWidgetContainerPanel parentPanel, Container parent, Object constraint) {
    super(builder, mgr, config, parentPanel, parent, constraint);
  }

  public void addNavElement(XMLNodePanel navElement) {
    // There is no duplicate check, so adding the same panel twice makes it appear twice in
    // getChildren.
    _navElements.add(navElement);
  }

  public List<XMLNodePanel> getChildren() {
    List<XMLNodePanel> children = super.getChildren();
    children.addAll(_navElements);
    return children;
  }

  public void refreshSharedSections() {
    refresh();
  }

}
