/*
 * Action that refreshes the active PCF editor view by committing the view's pending changes and
 * then setting it back to its own root node. It extends TypeSystemAwareAction, so its enabling
 * logic lives in updateImpl. That method shows and enables the action only while a PCFEditorView
 * is active.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.PCFEditorView;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;

import gw.plugin.ij.actions.TypeSystemAwareAction;

public class RefreshPCFViewAction extends TypeSystemAwareAction {
  public RefreshPCFViewAction() {
    super(PCFBundle.message("pcf.refresh.name"), PCFBundle.message("pcf.refresh.description"), StudioIcons.VERIFY);
  }

  public void actionPerformed(AnActionEvent event) {
    Project project = event.getData(PlatformDataKeys.PROJECT);
    final IView activeView = StudioUtilities.getActiveView(project);
    // commitChanges runs before setXMLNode, so the reload starts from the committed state. If the
    // active view is of any other kind, or there is none, nothing happens.
    if (activeView instanceof PCFEditorView) {
      ((PCFEditorView) activeView).commitChanges();
      ((PCFEditorView) activeView).setXMLNode(((PCFEditorView) activeView).getRootNode());
    }
  }

  @Override
  public void updateImpl(AnActionEvent e) {
    // This uses the no-argument getActiveView, whereas actionPerformed looks the view up for the
    // event's project. Visibility and the enabled state are set together, so the action is hidden
    // rather than greyed out elsewhere.
    boolean enabled = StudioUtilities.getActiveView() instanceof PCFEditorView;
    Presentation presentation = e.getPresentation();
    presentation.setVisible(enabled);
    presentation.setEnabled(enabled);
  }
}
