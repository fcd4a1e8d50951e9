/*
 * Runs duplicate on the view of the active studio editor. updateImpl enables the action only when
 * StudioActions.getView finds such a view and that view reports it can duplicate.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;

import gw.plugin.ij.actions.TypeSystemAwareAction;

/**
 * Action for duplicating a particular editable
 *
 */
public class DuplicateAction extends TypeSystemAwareAction {

  /**
   * The label text comes from the Action.Duplicate key in the studio bundle.
   */
  public DuplicateAction() {
    super(StudioBundle.message("Action.Duplicate"));
  }

  public void actionPerformed(AnActionEvent e) {
    IView view = StudioActions.getView(e);
    view.duplicate();
  }

  protected void updateImpl(AnActionEvent e) {
    IView view = StudioActions.getView(e);
    boolean enabled = view != null && view.canDuplicate();
    e.getPresentation().setEnabled(enabled);
  }
}
