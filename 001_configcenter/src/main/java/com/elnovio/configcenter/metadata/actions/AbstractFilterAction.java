/*
 * A toggle-style menu entry that supplies a tree node filter through getFilter. It shows a check
 * icon when marked selected and a blank icon of the same size otherwise. Invoking it only runs a
 * callback that its owner installs.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.ITreeNodeFilter;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ui.EmptyIcon;

import gw.plugin.ij.actions.TypeSystemAwareAction;

import javax.swing.Icon;

public abstract class AbstractFilterAction extends TypeSystemAwareAction {

  /**
   * The blank icon takes the check icon's size, so entry labels stay aligned whether they are
   * checked or not.
   */
  private static Icon EMPTY_ICON = new EmptyIcon(PlatformIcons.CHECK_ICON.getIconWidth(), PlatformIcons.CHECK_ICON.getIconHeight());

  private Runnable myActionPerformedCallback;
  private boolean mySelected;

  public AbstractFilterAction(String text) {
    super(text);
    getTemplatePresentation().setIcon(EMPTY_ICON);
  }

  public void setActionPerformedCallback(Runnable actionPerformedCallback) {
    myActionPerformedCallback = actionPerformedCallback;
  }

  protected void updateImpl(AnActionEvent e) {
    super.updateImpl(e);
    // The selection flag is read on every update, so a setSelected call shows the next time the
    // presentation is refreshed.
    e.getPresentation().setIcon(mySelected ? PlatformIcons.CHECK_ICON : EMPTY_ICON);
  }

  public void actionPerformed(AnActionEvent e) {
    // Invoking the action does nothing until a callback has been set.
    if (myActionPerformedCallback != null) {
      myActionPerformedCallback.run();
    }
  }

  public abstract ITreeNodeFilter getFilter();

  public void setSelected(boolean selected) {
    mySelected = selected;
  }
}
