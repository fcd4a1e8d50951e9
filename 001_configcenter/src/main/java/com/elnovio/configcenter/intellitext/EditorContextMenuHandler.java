/*
 * Shared singleton that builds an IntelliJ action popup menu with undo, redo, a separator, then
 * cut, copy and paste, and shows it at a point in an editor. The menu is built on first display
 * and cached, so later displays reuse it even for a different editor. Calling getContextMenu
 * directly builds a fresh menu each time.
 */
package com.elnovio.configcenter.intellitext;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class EditorContextMenuHandler implements IContextMenuHandler<IntelliTextField> {
  private static final EditorContextMenuHandler INSTANCE = new EditorContextMenuHandler();

  public static EditorContextMenuHandler instance() {
    return INSTANCE;
  }

  /**
   * Built lazily by the first displayContextMenu call and never rebuilt afterwards.
   */
  private JPopupMenu _contextMenu;

  private EditorContextMenuHandler() {
  }

  @Override
  public void displayContextMenu(IntelliTextField editor, int iX, int iY, Component eventSource) {
    if (_contextMenu == null) {
      _contextMenu = getContextMenu(editor);
    }
    // Shown relative to the inner text component, so iX and iY are taken in that component's
    // coordinates.
    _contextMenu.show(editor.getEditor(), iX, iY);
  }

  @Override
  public JPopupMenu getContextMenu(IntelliTextField editor) {
    DefaultActionGroup group = new DefaultActionGroup();
    AnAction undo = ActionManager.getInstance().getAction("Studio.Undo");
    group.add( undo );
    AnAction redo = ActionManager.getInstance().getAction("Studio.Redo");
    group.add( redo );
    group.addSeparator();
    // Cut, copy and paste are looked up by registered action id through the add helper.
    add(group, "$Cut");
    add(group, "$Copy");
    add(group, "$Paste");
    ActionPopupMenu menu = ActionManager.getInstance().createActionPopupMenu("contextmenu", group);
    return menu.getComponent();
  }

  private void add(DefaultActionGroup group, String id) {
    group.add(ActionManager.getInstance().getAction(id));
  }
}
