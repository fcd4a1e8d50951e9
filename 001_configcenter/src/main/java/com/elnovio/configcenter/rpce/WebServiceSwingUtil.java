/*
 * Static factories for the GridBagConstraints used to lay out these panels, plus a helper that
 * bolds a label's current font. Box cells keep their preferred size, while stretchy cells take
 * extra horizontal space and fill their width; both use a 2-pixel inset on every side. Message
 * label and text cells use insets on top and left only.
 */
package com.elnovio.configcenter.rpce;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

class WebServiceSwingUtil
{
  protected static GridBagConstraints newBoxLayout( int x, int y, int anchor )
  {
    return  new GridBagConstraints( x, y, 1, 1, 0, 0, anchor, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 );
  }

  protected static GridBagConstraints newStretchyLayout( int x, int y, int anchor )
  {
    return  new GridBagConstraints( x, y, 1, 1, 1, 0, anchor, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 );
  }

  protected static GridBagConstraints newMessageLabelLayout( int x, int y )
  {
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;

    c.gridx = x;
    c.gridy = y;
    c.gridwidth = 1;
    c.gridheight = 1;

    c.weightx = 0;
    c.weighty = 0;

    c.insets = new Insets( 2, 2, 0, 0 );
    return c;
  }

  protected static GridBagConstraints newMessageTextLayout( int x, int y )
  {
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;

    c.gridx = x;
    c.gridy = y;
    // REMAINDER makes the message text occupy the rest of its row, and weightx 1 gives it the
    // spare width.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;

    c.weightx = 1;
    c.weighty = 0;

    c.insets = new Insets( 2, 2, 0, 0 );
    return c;
  }

  protected static void makeLabelBold( JLabel label )
  {
    label.setFont( label.getFont().deriveFont( Font.BOLD ) );
  }
}
