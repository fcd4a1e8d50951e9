/*
 * An XMLNodePanelView with no added behaviour, marked with the SquishMeCompletely and
 * DontStretchMe interfaces.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

public class NonIteratedXMLNodePanelView extends XMLNodePanelView implements SquishMeCompletely, DontStretchMe {
  public NonIteratedXMLNodePanelView(XMLNodePanel controller) {
    super(controller);
  }
}
