package com.elnovio.configcenter.dragtree;

import javax.swing.Icon;
import javax.swing.tree.TreeCellRenderer;

/**
 * An interface that must be implemented by cell renderers if they use other than a JLabel to render
 * tree nodes.
 */
public interface ITextAndIconTreeCellRenderer extends TreeCellRenderer
{
	/**
	 * Text and icon here are copied into the label painted as the drag ghost.
	 */
	public String getText();

	public Icon getIcon();
}
