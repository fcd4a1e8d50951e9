/*
 * Redo for the active studio editor's view, obtained through StudioActions.getView. The action is
 * enabled only if that view exists and canRedo is true, and running it calls the view's redo.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;

import gw.plugin.ij.actions.TypeSystemAwareAction;

public class RedoAction extends TypeSystemAwareAction {

  public RedoAction() {
    super(StudioBundle.message("Action.Redo"));
  }

  public void actionPerformed(AnActionEvent e) {
    IView view = StudioActions.getView(e);
    view.redo();
  }
  
  protected void updateImpl(AnActionEvent e) {
    IView view = StudioActions.getView(e);
    boolean enabled = view != null && view.canRedo();
    e.getPresentation().setEnabled(enabled);
  }
}
