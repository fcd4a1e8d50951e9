/*
 * Width queries for input views; sibling layouts align labels using getLabelWidth.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

public interface IInputWidgetPanelView {
  int getLabelWidth();

  int getContentWidth();
}
