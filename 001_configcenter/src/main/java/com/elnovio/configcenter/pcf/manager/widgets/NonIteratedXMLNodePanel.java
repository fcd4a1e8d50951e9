/*
 * An XMLNodePanel that passes all its constructor arguments to the superclass and differs only in
 * supplying a NonIteratedXMLNodePanelView, marked SquishMeCompletely and DontStretchMe, as its
 * view.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

public class NonIteratedXMLNodePanel extends XMLNodePanel {

  public NonIteratedXMLNodePanel(PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraint) {
    super(builder, mgr, node, parentPanel, viewParent, viewConstraint);
  }

  protected XMLNodePanelView createView() {
    return new NonIteratedXMLNodePanelView(this);
  }

}
