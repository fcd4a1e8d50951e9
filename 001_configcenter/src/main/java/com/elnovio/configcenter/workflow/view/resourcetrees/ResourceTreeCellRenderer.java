package com.elnovio.configcenter.workflow.view.resourcetrees;

import com.intellij.ui.SimpleTextAttributes;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders a workflow resource tree node with its icon and display name. Read-only nodes are grey,
 * deprecated ones struck through, and the node's tool tip is shown for its row.
 */
public class ResourceTreeCellRenderer extends DefaultTreeCellRenderer
{
  private final JTree _tree;

  public ResourceTreeCellRenderer( JTree tree )
  {
    _tree = tree;
    // Registers the tree so that per-row tool tips are asked for.
    ToolTipManager.sharedInstance().registerComponent( tree );
  }

  public Component getTreeCellRendererComponent( JTree tree, Object value, boolean bSelected, boolean bExpanded,
                                                 boolean bLeaf, int iRow, boolean bHasFocus )
  {
    super.getTreeCellRendererComponent( tree, value, bSelected, bExpanded, bLeaf, iRow, bHasFocus );
    if( value instanceof IResourceTree )
    {
      IResourceTree resourceTree = (IResourceTree)value;
      String name = resourceTree.getDisplayName();
      setText( resourceTree.isDeprecated() ? "<html><s>" + name + "</s></html>" : name );
      setIcon( resourceTree.getIcon( 0 ) );
      setToolTipText( resourceTree.getToolTipText() );
      setEnabled( _tree.isEnabled() );
      if( resourceTree.isReadonly() && !bSelected )
      {
        setForeground( SimpleTextAttributes.GRAYED_ATTRIBUTES.getFgColor() );
      }
      setFont( _tree.getFont().deriveFont( resourceTree.isFolder() ? Font.BOLD : Font.PLAIN ) );
    }
    return this;
  }
}
