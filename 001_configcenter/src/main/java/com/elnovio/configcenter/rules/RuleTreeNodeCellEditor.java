package com.elnovio.configcenter.rules;

import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Makes the enable checkbox of a rule row clickable. Only a click on the checkbox of a rule (not
 * a rule set) starts editing; the click switches the rule on or off and editing stops at once.
 * Rules are renamed through their own dialog, not in the tree.
 */
public class RuleTreeNodeCellEditor extends AbstractCellEditor implements TreeCellEditor
{
  private final RuleTreeNodeCellRenderer _editorComponent;
  private RuleTreeNode _node;

  public RuleTreeNodeCellEditor( Project project )
  {
    _editorComponent = new RuleTreeNodeCellRenderer( project );
    _editorComponent.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        toggleRule();
        stopCellEditing();
      }
    } );
  }

  public Component getTreeCellEditorComponent( JTree tree, Object value, boolean isSelected, boolean expanded,
                                               boolean leaf, int row )
  {
    _node = (RuleTreeNode)value;
    return _editorComponent.getTreeCellRendererComponent( tree, value, true, expanded, leaf, row, true );
  }

  public Object getCellEditorValue()
  {
    return _node;
  }

  /**
   * True for a mouse click that lands on the checkbox of a rule row.
   */
  @Override
  public boolean isCellEditable( EventObject event )
  {
    if( !(event instanceof MouseEvent) || !(event.getSource() instanceof JTree) )
    {
      return false;
    }
    MouseEvent e = (MouseEvent)event;
    JTree tree = (JTree)e.getSource();
    TreePath path = tree.getPathForLocation( e.getX(), e.getY() );
    if( path == null || !(path.getLastPathComponent() instanceof RuleNode) )
    {
      return false;
    }
    int row = tree.getRowForPath( path );
    Rectangle bounds = tree.getPathBounds( path );
    RuleTreeNodeCellRenderer probe = new RuleTreeNodeCellRenderer( null )
    {
      @Override
      public void configure()
      {
        // Only the layout matters here, not the row's colours and problem state.
      }
    };
    Component c = probe.getTreeCellRendererComponent( tree, path.getLastPathComponent(), true,
                                                      tree.isExpanded( path ), false, row, true );
    c.setSize( bounds.width, bounds.height );
    c.doLayout();
    layoutTree( c );
    Component hit = SwingUtilities.getDeepestComponentAt( c, e.getX() - bounds.x, e.getY() - bounds.y );
    return hit instanceof JCheckBox;
  }

  private static void layoutTree( Component c )
  {
    if( c instanceof Container )
    {
      for( Component child : ((Container)c).getComponents() )
      {
        child.doLayout();
        layoutTree( child );
      }
    }
  }

  private void toggleRule()
  {
    if( !(_node instanceof RuleNode) )
    {
      return;
    }
    RuleSetView view = _node.getRuleSetView();
    if( view != null )
    {
      view.activateRuleByQualifiedName( _node.getQualifiedClassName(), true );
    }
    else
    {
      _node.setRuleDisabled( !_node.isRuleDisabled(), true );
    }
  }
}
