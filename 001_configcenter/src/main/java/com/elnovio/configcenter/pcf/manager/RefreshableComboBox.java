/*
 * A combo box that holds two items: the node's VALUE attribute passed through evalExpr, then the
 * fixed empty item given at construction. refresh() clears the box and rebuilds both items.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.pl.web.schema.current.ValueInputTypeNode;

import gw.xml.parser2.PLXMLNode;

import javax.swing.JComboBox;

public class RefreshableComboBox extends JComboBox implements IRefreshable {

  public RefreshableComboBox(PLXMLNode node, String emptyItem) {
    this.node = node;
    this.emptyItem = emptyItem;
    fillValues();
  }

  public void refresh() {
    // Clearing first keeps the box at exactly two items; without it, each refresh would append
    // another pair.
    removeAllItems();
    fillValues();
  }

  private void fillValues() {
    String value = getValue(node);
    addItem(StudioPCFConfigManager.evalExpr(value, value));
    addItem(emptyItem);
  }

  /**
   * Subclasses override this to read a different attribute, as the range managers do.
   */
  public String getValue(PLXMLNode node) {
    return node.getAttributeValue(ValueInputTypeNode.VALUE);
  }

  private PLXMLNode node;
  private String emptyItem = "";
}
