/*
 * Holds the rule tree's right-click menu as a process-wide singleton. On first request it builds
 * an action group from registered action ids: new rule, the shared cut, copy, paste and delete
 * actions, rename and change root entity. It then asks the ActionManager to turn the group into a
 * popup for the "ruleSetView" place and caches the Swing component, and every later call returns
 * that cached component.
 */
package com.elnovio.configcenter.rules;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import javax.swing.JPopupMenu;

public class RuleTreeContextMenu
{
  private static final RuleTreeContextMenu INSTANCE = new RuleTreeContextMenu();
  private JPopupMenu _contextMenu;

  public static RuleTreeContextMenu instance()
  {
    return INSTANCE;
  }

  private RuleTreeContextMenu()
  {
  }

  JPopupMenu getContextMenu()
  {
    // Built lazily, so the actions are looked up only once; actions registered after the first
    // call never appear in the menu.
    if( _contextMenu == null )
    {
      DefaultActionGroup group = new DefaultActionGroup();

      group.add( ActionManager.getInstance().getAction( "Rule.New" ) );
      group.addSeparator();
      group.add( ActionManager.getInstance().getAction( "$Cut" ) );
      group.add( ActionManager.getInstance().getAction( "$Copy" ) );
      group.add( ActionManager.getInstance().getAction( "$Paste" ) );
      group.addSeparator();
      group.add( ActionManager.getInstance().getAction( "$Delete" ) );
      group.add( ActionManager.getInstance().getAction( "Rule.Rename" ) );
      group.add( ActionManager.getInstance().getAction( "Rule.ChangeRootEntity" ) );

      // The place name is passed to each action's update, so actions can enable or hide themselves
      // for this menu.
      ActionPopupMenu menu = ActionManager.getInstance().createActionPopupMenu( "ruleSetView", group );
      _contextMenu = menu.getComponent();
    }
    return _contextMenu;
  }
}
