/*
 * Builds and shows the right-click menu for a PCFBuilderView from registered IntelliJ actions. The
 * menu holds undo and redo, then clipboard actions and duplicate, then delete, each group divided
 * by separators. After these come the PCF items that the view's controller appends. A new action
 * group and popup are built on every request. displayContextMenu converts the click point from the
 * source component into the view's coordinates before showing the menu.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.intellitext.IContextMenuHandler;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PCFBuilderContextMenuHandler implements IContextMenuHandler<PCFBuilderView>
{
  /**
   * The handler has no fields, so this one instance serves every view.
   */
  public static final PCFBuilderContextMenuHandler INSTANCE = new PCFBuilderContextMenuHandler();

  public JPopupMenu getContextMenu( PCFBuilderView editor )
  {
    DefaultActionGroup group = new DefaultActionGroup();
    add( group, "Studio.Undo" );
    add( group, "Studio.Redo" );
    group.addSeparator();
    add( group, "$Cut" );
    add( group, "$Copy" );
    add( group, "$Paste" );
    add( group, "Studio.Duplicate" );
    group.addSeparator();
    add( group, "$Delete" );
    group.addSeparator();
    // The controller's items go last, after the third separator.
    editor.getController().addPCFMenuItems( group );
    return ActionManager.getInstance().createActionPopupMenu( "pcf", group ).getComponent();
  }

  private void add( DefaultActionGroup group, String id )
  {
    group.add( ActionManager.getInstance().getAction( id ) );
  }

  public void displayContextMenu( PCFBuilderView editor, int iX, int iY, Component eventSource )
  {
    Point pt = SwingUtilities.convertPoint( eventSource, iX, iY, editor );
    getContextMenu( editor ).show( editor, pt.x, pt.y );
  }

}
