/*
 * A label whose text is the node's LABEL attribute passed through evalExpr. The fallback is the
 * constructor's default, or the attribute itself when that default is null. refresh() recomputes
 * the text and is first called from the constructor.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.pl.web.schema.current.ActionBaseNode;

import gw.xml.parser2.PLXMLNode;

import javax.swing.JLabel;

public class RefreshableLabel extends JLabel implements IRefreshable {

  public RefreshableLabel(PLXMLNode node, String defaultValue) {
    this.node = node;
    this.defaultValue = defaultValue;
    refresh();
  }

  public void refresh() {
    setText(getValue(node));
  }
  public String getValue(PLXMLNode node) {
    String attributeValue = getLabel(node);
    return StudioPCFConfigManager.evalExpr(attributeValue, defaultValue == null ? attributeValue : defaultValue);
  }

  protected PLXMLNode getNode() {
    return node;
  }

  protected String getDefaultValue() {
    return defaultValue;
  }

  /**
   * An overridable hook; RefreshableLabelWithShortcut's users and anonymous subclasses replace it
   * to read other attributes.
   */
  protected String getLabel(PLXMLNode node) {
    return node.getAttributeValue(ActionBaseNode.LABEL);
  }

  private PLXMLNode node;
  private String defaultValue = null;
}
