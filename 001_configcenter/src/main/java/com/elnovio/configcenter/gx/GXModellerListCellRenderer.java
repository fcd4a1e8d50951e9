/*
 * Renders GX nodes as HTML list rows and reuses one DefaultListCellRenderer for every row. Rows
 * whose property inclusion type matches the current hover category are painted light grey.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXPropertyInclusionType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class GXModellerListCellRenderer implements ListCellRenderer
{
  private final DefaultListCellRenderer _renderer;
  private GXPropertyInclusionType _hoverCategory;
  private final boolean _indentNonCategories;

  public GXModellerListCellRenderer( boolean indentNonCategories )
  {
    _renderer = new DefaultListCellRenderer();
    _indentNonCategories = indentNonCategories;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    GXModellerTreeNode node = (GXModellerTreeNode) value;
    // Rendering an empty string first applies the default selection colors and focus border. The
    // text is then replaced with the node's HTML.
    _renderer.getListCellRendererComponent( list, "", index, isSelected, cellHasFocus );
    _renderer.setText( node.getHTML( _indentNonCategories ) );

    // The types are compared by identity. With no hover category set, every row keeps its default
    // background, and a matching row is grey even when selected.
    if( _hoverCategory != null && node.getPropertyInclusionType() == _hoverCategory )
    {
        _renderer.setBackground(Color.LIGHT_GRAY );
    }
    return _renderer;
  }

  public void setHoverCategory( GXPropertyInclusionType hoverCategory )
  {
    _hoverCategory = hoverCategory;
  }
}
