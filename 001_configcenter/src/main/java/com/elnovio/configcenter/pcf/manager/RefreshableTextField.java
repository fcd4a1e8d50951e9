/*
 * A text field showing the node's VALUE attribute passed through evalExpr, with the raw value as
 * fallback. refresh(), also called at construction, overwrites the field with the current value.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.pl.web.schema.current.ValueInputTypeNode;

import gw.xml.parser2.PLXMLNode;

import javax.swing.JTextField;

public class RefreshableTextField extends JTextField implements IRefreshable {

  public RefreshableTextField(PLXMLNode node) {
    this.node = node;
    refresh();
  }

  public void refresh() {
    String value = getValue(node);
    setText(StudioPCFConfigManager.evalExpr(value, value));
  }

  public String getValue(PLXMLNode node) {
    return node.getAttributeValue(ValueInputTypeNode.VALUE);
  }

  private PLXMLNode node;
}
