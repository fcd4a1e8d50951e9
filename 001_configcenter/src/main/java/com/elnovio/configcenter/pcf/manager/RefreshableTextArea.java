/*
 * A text area whose contents mirror the node's VALUE attribute, passed through evalExpr with the
 * raw value as its own fallback. refresh() reloads the text, runs at construction, and replaces
 * whatever the area held before.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.pl.web.schema.current.ValueInputTypeNode;

import gw.xml.parser2.PLXMLNode;

import javax.swing.JTextArea;

public class RefreshableTextArea extends JTextArea implements IRefreshable {

  public RefreshableTextArea(PLXMLNode node) {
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

  protected PLXMLNode getNode() {
    return node;
  }

  private PLXMLNode node;
}
