/*
 * Base IDE action that creates a typelist resource from the selected file or folder and opens the
 * result in an editor. actionPerformed finds the Gosu module for the selection, hands creation to
 * the subclass's createTypelistResource, and opens any non-null file in the project guessed for
 * that file. updateImpl shows and enables the action only on directories ending in
 * config/extensions/typelist, or on config/metadata/typelist outside a customer configuration.
 * isInternalExtension treats a selected metadata typelist directory as internal and everything
 * else as external.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.init.StudioApplication;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.module.IModule;
import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.plugin.ij.util.GosuModuleUtil;

abstract class AbstractCreateTypelistAction extends TypeSystemAwareAction {
  protected final static Logger LOG = Logger.getInstance(AbstractCreateTypelistAction.class);

  public static final String CONFIG_METADATA_TYPELIST = "config/metadata/typelist";
  public static final String CONFIG_EXTENSIONS_TYPELIST = "config/extensions/typelist";

  public AbstractCreateTypelistAction() {
    super(StudioIcons.TYPELIST);
  }

  /**
   * Implementations return the created file, or null when nothing was created; a null result makes
   * actionPerformed skip opening an editor.
   */
  protected abstract VirtualFile createTypelistResource(IModule module, VirtualFile selection, AnActionEvent e);

  /**
   * The default ignores internalExtension and returns the selection itself, file or folder;
   * overrides may map it to a different folder.
   */
  protected VirtualFile getParentFolder(AnActionEvent e, boolean internalExtension) {
    return e.getData(PlatformDataKeys.VIRTUAL_FILE);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    final VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    IModule module = GosuModuleUtil.findModuleForFile(selection, e.getData(PlatformDataKeys.PROJECT));

    VirtualFile file = createTypelistResource(module, selection, e);
    if (file != null) {
      // The project is derived from the created file, and opening is skipped when none can be
      // guessed.
      Project project = ProjectUtil.guessProjectForFile(file);
      if (project != null) {
        FileEditorManager.getInstance(project).openFile(file, true);
      }
    }

  }

  protected boolean isInternalExtension(AnActionEvent e) {
    VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    return isInternalExtension(selection);
  }

  protected boolean isInternalExtension(VirtualFile selection) {
    if (selection != null && selection.isDirectory()) {
      final String path = selection.getPath();
      // Only directories count; a selected file, even inside that folder, yields false.
      return path.endsWith(CONFIG_METADATA_TYPELIST);
    }
    return false;
  }

  @Override
  public void updateImpl(AnActionEvent e) {
    update(e.getData(PlatformDataKeys.VIRTUAL_FILE), e.getPresentation());
  }

  protected void update(VirtualFile selection, Presentation presentation) {
    boolean enabled = false;
    if (selection != null && selection.isDirectory()) {
      final String path = selection.getPath();
      enabled |= path.endsWith(CONFIG_EXTENSIONS_TYPELIST);
      // The metadata folder qualifies only outside a customer configuration; e.g.
      // ".../config/metadata/typelist" in a customer configuration leaves the action hidden.
      enabled |= !StudioApplication.isCustomerConfiguration() && path.endsWith(CONFIG_METADATA_TYPELIST);
    }
    // Visibility and enablement are set together, so an inapplicable action is hidden rather than
    // greyed out.
    presentation.setVisible(enabled);
    presentation.setEnabled(enabled);
  }

}
