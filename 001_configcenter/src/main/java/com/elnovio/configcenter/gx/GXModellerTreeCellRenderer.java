/*
 * Draws each GX tree node as its HTML text with no open, closed or leaf icons, reusing one
 * DefaultTreeCellRenderer for every row.
 */
package com.elnovio.configcenter.gx;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

class GXModellerTreeCellRenderer implements TreeCellRenderer
{
  private final DefaultTreeCellRenderer _renderer;

  public GXModellerTreeCellRenderer()
  {
    _renderer = new DefaultTreeCellRenderer();
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    GXModellerTreeNode node = (GXModellerTreeNode) value;
    _renderer.setOpenIcon( null );
    _renderer.setClosedIcon( null );
    _renderer.setLeafIcon( null );
    // The selected flag is passed in the hasFocus position, so the focus drawing follows selection
    // rather than actual focus.
    _renderer.getTreeCellRendererComponent(tree, "", selected, expanded, leaf, row, selected);
    _renderer.setText(node.getHTML(false));
    return _renderer;
  }
}
