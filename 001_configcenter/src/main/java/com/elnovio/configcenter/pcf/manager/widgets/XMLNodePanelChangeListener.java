/*
 * Callback receiving the XMLNodePanel whose node has changed.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

public interface XMLNodePanelChangeListener {
  public void nodeChanged(XMLNodePanel node);
}
