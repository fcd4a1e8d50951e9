/*
 * Action that flips the global setting for showing included PCF sections and then reloads every
 * open PCF editor. On each update the label is recomputed from the setting: it reads Hide while
 * sections are shown and Show otherwise.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.PCFEditorView;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class PCFToggleShowSharedSectionsAction extends AnAction {

  public PCFToggleShowSharedSectionsAction() {
    super(PCFBundle.message("PCFBuilder.Show_included_sections"));
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setText(getText());
  }

  private String getText() {
    return StudioSettings.getInstance().isShowSharedPCFSections() ?
        PCFBundle.message("PCFBuilder.Hide_included_sections") :
        PCFBundle.message("PCFBuilder.Show_included_sections");
  }

  public void actionPerformed(AnActionEvent e) {
    StudioSettings.getInstance().toggleShowSharedPCFSections();
    // The setting is toggled first. Each open PCFEditorView is then handed its own root node
    // again, so it is rebuilt under the new value. Views of any other type are left alone.
    for (IView view : StudioUtilities.getOpenViews(e.getProject())) {
      if (view instanceof PCFEditorView) {
        ((PCFEditorView) view).setXMLNode(((PCFEditorView) view).getRootNode());
      }
    }
  }
}
