package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.ActionPredicate;

import gw.xml.parser2.PLXMLNode;

import javax.swing.text.BadLocationException;

/**
 * Swing document preloaded with the node's text, used to edit the node's text value.
 */
public class NodeTextValueDocument extends CellEditorDocument {
  private final PLXMLNode myNode;

  // Use this constructor to create a new document for a node.
  @SuppressWarnings({"EmptyCatchBlock"})
  NodeTextValueDocument(final PLXMLNode node, final ActionPredicate editPredicate) {
    super(editPredicate);
    myNode = node;
    try {
      // The flag marks the initial insert as initialization. The finally block clears it even if
      // the insert fails.
      setInitCellEditor(true);
      insertString(0, myNode.getText(), null);
    } catch (BadLocationException e) {
      // Exception ignored because we are not making a bad edit from a valid position or string
    } finally {
      setInitCellEditor(false);
    }
  }

  public PLXMLNode getNode() {
    return myNode;
  }
}
