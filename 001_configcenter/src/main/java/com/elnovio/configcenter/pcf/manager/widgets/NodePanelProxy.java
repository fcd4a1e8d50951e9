/*
 * A panel that carries a reference to an XMLNodePanel, returned unchanged by getTargetNode.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import javax.swing.JPanel;

public class NodePanelProxy extends JPanel {
  private XMLNodePanel _targetNode;

  public NodePanelProxy(XMLNodePanel targetNode) {
    _targetNode = targetNode;
  }

  public XMLNodePanel getTargetNode() {
    return _targetNode;
  }
}
