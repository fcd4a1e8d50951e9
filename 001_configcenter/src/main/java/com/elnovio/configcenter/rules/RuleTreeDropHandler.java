/*
 * Reacts to a node dropped in the rule tree by copying or moving the dragged rule subtree into the
 * rule set view. The whole change runs as one named command in the view's project, so it forms a
 * single step for undo.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.dragtree.TreeNodeDroppedEvent;
import com.elnovio.configcenter.dragtree.TreeNodeDroppedListener;

import java.awt.dnd.DnDConstants;

class RuleTreeDropHandler implements TreeNodeDroppedListener
{

  private RuleSetView _ruleSetView;

  public RuleTreeDropHandler( RuleSetView ruleSetView )
  {
    _ruleSetView = ruleSetView;
  }

  public void treeNodeDropped( final TreeNodeDroppedEvent e )
  {
    // A drop outside any node has no target path and is ignored.
    if( e.getTargetPath() == null )
    {
      return;
    }
    // Both path ends are cast to RuleNode, so the dragged node and the target must be rules rather
    // than the rule set root.
    final RuleNode source = (RuleNode)e.getSourcePath().getLastPathComponent();
    final RuleNode target = (RuleNode)e.getTargetPath().getLastPathComponent();
    RuleEditorUtil.runInCommand(
      _ruleSetView.getProject(),
      "Drop rule " + source.getRuleName() + " into " + target.getRuleName(),
      new Runnable()
      {
        public void run()
        {
          // Only copy and move are handled; any other drop action runs an empty command.
          switch( e.getDndAction() )
          {
            case DnDConstants.ACTION_COPY:
              _ruleSetView.copyTreeTo( source, target, e.isDropAfter() );
              break;
            case DnDConstants.ACTION_MOVE:
              _ruleSetView.moveTreeTo( source, target, e.isDropAfter() );
              break;
          }
        }
      } );
  }
}
