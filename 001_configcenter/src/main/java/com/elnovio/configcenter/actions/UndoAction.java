/*
 * Undoes the last change in the view that StudioActions.getView resolves from the event, and is
 * enabled only while such a view exists and reports canUndo.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;

import gw.plugin.ij.actions.TypeSystemAwareAction;

public class UndoAction extends TypeSystemAwareAction {
  public UndoAction() {
    super(StudioBundle.message("Action.Undo"));
  }

  public void actionPerformed(AnActionEvent e) {
    // This runs only when updateImpl left the action enabled, which requires a non-null view.
    StudioActions.getView(e).undo();
  }

  protected void updateImpl(AnActionEvent e) {
    IView view = StudioActions.getView(e);
    boolean enabled = view != null && view.canUndo();
    e.getPresentation().setEnabled(enabled);
  }
}
