/*
 * Menu action that asks for a typelist name in a modal dialog and creates the typelist file in the
 * parent folder chosen for the event. Its update step hides and disables the action on a
 * config/extensions/typelist directory of a module whose name begins with pl.
 */
package com.elnovio.configcenter.typelist;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.UIUtil;

import java.io.IOException;

public class NewTypelistAction extends AbstractCreateTypelistAction {

  protected String getText() {
    return TypelistBundle.message("NewTypelistDialog.NewTypelist");
  }

  @Override
  protected VirtualFile createTypelistResource(IModule module, VirtualFile virtualFile, AnActionEvent e) {
    VirtualFile parentFolder = getParentFolder(e, isInternalExtension(e));
    if (parentFolder == null) {
      return null;
    }

    NewTypelistDialog dlg = new NewTypelistDialog(UIUtil.getFrame(null), module);
    dlg.setVisible(true);
    if (dlg.isOk()) {
      String typelistName = dlg.getInputName();
      // The module is pushed before creation and popped in finally, so the type system sees it
      // while TypelistUtil.create runs and is restored even if that throws. An IOException is
      // logged, and null is returned.
      TypeSystem.pushModule(module);
      try {
        return TypelistUtil.create(typelistName, parentFolder);
      } catch (IOException ex) {
        LOG.error(ex);
      } finally {
        TypeSystem.popModule(module);
      }
    }
    return null;
  }

  @Override
  public void updateImpl(AnActionEvent e) {
    VirtualFile virtualFile = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (virtualFile != null && virtualFile.isDirectory()) {
      String resourceName = virtualFile.getPath();
      if (resourceName.endsWith("config/extensions/typelist")) {
        final IModule module = GosuModuleUtil.findModuleForFile(virtualFile, (Project) e.getData(PlatformDataKeys.PROJECT));
        if (module != null && module.getName().startsWith("pl")) {
          e.getPresentation().setVisible(false);
          e.getPresentation().setEnabled(false);
        }
        // Returns without calling super for any directory with this path suffix, so in other
        // modules the presentation is left as it came in.
        return;
      }
    }
    super.updateImpl(e);
  }
}
