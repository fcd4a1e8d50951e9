/*
 * Draws a non-editable look-alike of a text input: a black-bordered panel whose centered label
 * shows the input node's value attribute, passed through evalExpr. refresh rereads the attribute,
 * which is why HiddenInputConfigManager registers the box with its view as refreshable.
 */
package com.elnovio.configcenter.pcf.manager;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

public class FakeTextBox extends JPanel implements IRefreshable {
  private PLXMLNode inputNode = null;
  private JLabel label;

  public FakeTextBox(PLXMLNode inputNode, int height) {
    this.inputNode = inputNode;

    // Preferred width is 100 and maximum width is 200. The height stays at the caller's value for
    // both.
    setPreferredSize(new Dimension(100, height));
    setMaximumSize(new Dimension(200, height));
    setBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(0, 3, 0, 0))); //blackbox non-editable field (aka control)
    setOpaque(false);
    setLayout(new BorderLayout());
    add(label = new JLabel(), BorderLayout.CENTER);

    refresh();
  }

  public void refresh() {
    // A null node leaves the label empty.
    if(inputNode != null) {
      String value = inputNode.getAttributeValue("value");
      // The raw value is given as both arguments of evalExpr.
      label.setText(StudioPCFConfigManager.evalExpr(value, value));
    }
  }
}
