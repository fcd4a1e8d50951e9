/*
 * Immutable record of a tree node, its parent and the node it was placed before, kept so that an
 * undoable edit can later put a node back at that position.
 */
package com.elnovio.configcenter.metadata.actions;

import gw.xml.parser2.PLXMLNode;

class NodeParentData {

  private final PLXMLNode myNode;
  private final PLXMLNode myParent;
  private final PLXMLNode myBeforeNode;

  public NodeParentData(PLXMLNode node, PLXMLNode parent, PLXMLNode beforeNode) {
    myNode = node;
    myParent = parent;
    myBeforeNode = beforeNode;
  }

  public PLXMLNode getNode() {
    return myNode;
  }

  public PLXMLNode getParent() {
    return myParent;
  }

  public PLXMLNode getBeforeNode() {
    return myBeforeNode;
  }
}
