package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

/**
 * Attaches one listener to every node of an XML subtree. The node's child change events (its own
 * channel) are turned into childAdded and childRemoved calls; every other change goes to propertyChange.
 */
public class XMLNodeListenerUtil {

  /** Property name the nodes use for a child added, removed or replaced. */
  private static final String CHILDREN_PROPERTY = "children";

  public interface IXMLNodeListener extends PropertyChangeListener {
    void childAdded(PLXMLNode child);

    void childRemoved(PLXMLNode child);
  }

  private XMLNodeListenerUtil() {
  }

  /**
   * Adds the listener to the node and all its descendants; nodes that already have it are skipped.
   */
  public static void addNodeListeners(PLXMLNode node, IXMLNodeListener listener) {
    if (node == null) {
      return;
    }
    NodeListenerAdapter adapter = new NodeListenerAdapter(listener);
    if (!Arrays.asList(node.getPropertyChangeListeners()).contains(adapter)) {
      node.addPropertyChangeListener(adapter);
      node.addChildChangeListener(adapter);
    }
    for (PLXMLNode child : node.getChildren()) {
      addNodeListeners(child, listener);
    }
  }

  /**
   * Removes the listener from the node and all its descendants.
   */
  public static void removeNodeListeners(PLXMLNode node, IXMLNodeListener listener) {
    if (node == null) {
      return;
    }
    node.removePropertyChangeListener(new NodeListenerAdapter(listener));
    node.removeChildChangeListener(new NodeListenerAdapter(listener));
    for (PLXMLNode child : node.getChildren()) {
      removeNodeListeners(child, listener);
    }
  }

  /**
   * Equal to any adapter of the same listener, so a new adapter can remove the one added earlier.
   */
  private static class NodeListenerAdapter implements PropertyChangeListener {
    private final IXMLNodeListener myListener;

    NodeListenerAdapter(IXMLNodeListener listener) {
      myListener = listener;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      if (CHILDREN_PROPERTY.equals(evt.getPropertyName())) {
        // A replacement reports the old child removed before the new one added.
        if (evt.getOldValue() instanceof PLXMLNode) {
          myListener.childRemoved((PLXMLNode) evt.getOldValue());
        }
        if (evt.getNewValue() instanceof PLXMLNode) {
          myListener.childAdded((PLXMLNode) evt.getNewValue());
        }
      } else {
        myListener.propertyChange(evt);
      }
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof NodeListenerAdapter && ((NodeListenerAdapter) o).myListener == myListener;
    }

    @Override
    public int hashCode() {
      return System.identityHashCode(myListener);
    }
  }
}
