/*
 * A radio button whose text is BooleanRadioInputNode's TRUE_LABEL attribute passed through
 * evalExpr. The fallback is the constructor's default, or the attribute itself if that default is
 * null. refresh() recomputes the text and runs once at construction.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.pl.web.schema.current.BooleanRadioInputNode;

import gw.xml.parser2.PLXMLNode;

import javax.swing.JRadioButton;

public class RefreshableRadioButton extends JRadioButton implements IRefreshable {

  public RefreshableRadioButton(PLXMLNode node, String defaultValue) {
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
   * Reads the true-side label; subclasses can override this to show another attribute.
   */
  protected String getLabel(PLXMLNode node) {
    return node.getAttributeValue(BooleanRadioInputNode.TRUE_LABEL);
  }

  private PLXMLNode node;
  private String defaultValue = null;
}
