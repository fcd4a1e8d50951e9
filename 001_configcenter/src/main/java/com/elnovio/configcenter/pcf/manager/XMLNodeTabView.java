/*
 * Swing view for a tab header: a vertical box holding one label whose text is the node's title
 * attribute evaluated as an expression. The tab controller calls selectTab and unselectTab to swap
 * the background and label colours, and no menu dropdown is ever rendered.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.manager.widgets.PCFContentDropdown;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class XMLNodeTabView extends XMLNodePanelView implements IXMLNodeTabView
{
  // bit mask of the sides drawn by the border
  private static final Border OUTER_BORDER = new PartialLineBorder(13);
  protected JLabel _label;

  public XMLNodeTabView(XMLNodePanel controller)
  {
    super(controller);
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

    _label = new JLabel();
    // The width is held between 30 and 200 pixels while the height stays unrestricted.
    _label.setMinimumSize(new Dimension(30, 0));
    _label.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    add(_label, BorderLayout.CENTER);
  }

  void updateLabel()
  {
    String titleProp = getController().getNode().getAttributeValue("title");
    // The raw title is passed both as the expression and as its fallback value.
    _label.setText(StudioPCFConfigManager.evalExpr(titleProp, titleProp));
  }

  @Override
  protected void setMenuDropdown(PCFContentDropdown menuDropdown)
  {
    // no rendering of this on tabs
  }

  @Override
  public Border getOuterBorder()
  {
    return OUTER_BORDER;
  }

  void unselectTab()
  {
    setBackground(Color.WHITE);
    _label.setForeground(Color.BLACK);
  }

  void selectTab()
  {
    setBackground(XMLNodeTab.SELECTED_CARD_COLOR);
    _label.setForeground(Color.WHITE);
  }
}
