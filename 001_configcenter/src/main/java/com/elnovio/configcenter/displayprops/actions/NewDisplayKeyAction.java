/*
 * Action that opens DisplayKeyDialog in create mode with an empty key and no value. update shows
 * and enables it only while the current file is named display.properties, and always sets the
 * properties file icon. actionPerformed finds the module from that file and the project, and
 * parents the dialog on the editor if there is one.
 */
package com.elnovio.configcenter.displayprops.actions;

import com.elnovio.configcenter.displayprops.DisplayKeyBundle;
import com.elnovio.configcenter.displayprops.view.DisplayKeyDialog;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.GosuModuleUtil;

import javax.swing.JComponent;

public class NewDisplayKeyAction extends AnAction {

  public NewDisplayKeyAction() {
    super(DisplayKeyBundle.message("Action.CreateDisplayKey"));
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    final Editor editor = (Editor) e.getData(PlatformDataKeys.EDITOR);
    final VirtualFile f = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    final IModule module = GosuModuleUtil.findModuleForFile(f, e.getProject());

    // When no editor is in the event's data, the dialog falls back to the event's context
    // component as its parent.
    DisplayKeyDialog dlg = new DisplayKeyDialog(module, "", null,
            editor != null ? editor.getComponent() : (JComponent) e.getData(PlatformDataKeys.CONTEXT_COMPONENT), false,
            DisplayKeyBundle.message("DisplayKeyDialog.Create_Display_Key"), DisplayKeyDialog.FocusOn.FIRST_VALUE);
  }

  @Override
  public void update(AnActionEvent e) {
    final VirtualFile f = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    // A single flag drives both visibility and enablement, so outside display.properties the
    // action is hidden, not just greyed out. A missing file also counts as unavailable.
    boolean available = f != null && f.getName().equals("display.properties");
    final Presentation presentation = e.getPresentation();
    presentation.setVisible(available);
    presentation.setEnabled(available);
    presentation.setIcon(IconLoader.getIcon("/fileTypes/properties.png"));
  }

}
