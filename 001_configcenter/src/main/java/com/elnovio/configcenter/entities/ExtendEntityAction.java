/*
 * IDE action that creates an extension file for an existing entity. When the selection is an
 * entity file, a file dialog may pick the name, kind and folder, and it is skipped when only one
 * option exists. Otherwise an entity dialog asks for the entity and extension kind. The chosen
 * entity is then looked up and written through EntityCreationUtil with the module pushed.
 * updateImpl controls where the action is shown.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.metadata.settings.MetadataEditorSettings;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.UIUtil;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.IOException;

public class ExtendEntityAction extends AbstractCreateEntityAction
{
  protected String getText() {
    return EntityBundle.message("NewEntityDialog.Extend_Entity");
  }

  /**
   * True only for a non-directory file of the entity file type. The internalExtension argument
   * does not affect the result.
   */
  private boolean isExtensibleEntity(VirtualFile file, boolean internalExtension) {
    if (file != null && !file.isDirectory() && EntityUtil.isEntityFile(file))
      return true;
    return false;
  }

  @Override
  protected VirtualFile getParentFolder(AnActionEvent e, boolean internalExtension) {
    VirtualFile parent = super.getParentFolder(e, internalExtension);
    if (isExtensibleEntity(parent, internalExtension)) {
      IModule module = GosuModuleUtil.findModuleForFile(parent, (Project) e.getData(PlatformDataKeys.PROJECT));
      if (module == null) {
        return parent.getParent();
      }
      File dir;
      if (internalExtension) {
        MultiDirectory intDir = PLConfigResourceKeys.METADATA_ENTITY_DIR.getDirs();
        dir = intDir.getFileForModule(module.getName());
      } else {
        VirtualDirectory extDir = PLConfigResourceKeys.EXTENSIONS_ENTITY_DIR.getDir();
        dir = extDir.getDirForModule(module.getName());
      }
      if (dir != null) {
        return StudioUtilities.getVirtualFile(dir);
      } else {
        return parent.getParent();
      }
    }
    return parent;
  }

  @Override
  protected PLXMLNode createEntityResource(IModule module, VirtualFile selection, AnActionEvent e) {
    String entityName = null;
    String fileName = null;
    boolean internalExtension = isInternalExtension(selection);

    VirtualFile parentFolder = getParentFolder(e, internalExtension);
    if (isExtensibleEntity(selection, false)) {
      ExtendEntityFileDialog dlg = new ExtendEntityFileDialog(UIUtil.getFrame(null), selection);
      // The dialog is skipped only when filename suffixes are hidden in settings, the dialog
      // offers a single option and that option has a file name.
      boolean singleOption = !MetadataEditorSettings.getInstance().isShowFilenameSuffix() && dlg.isSingleOption() && dlg.getFileName() != null;
      if (!singleOption) {
        dlg.setVisible(true);
      }
      if (singleOption || dlg.isOk()) {
        entityName = dlg.getInputName();
        fileName = dlg.getFileName();
        internalExtension = dlg.isInternalExtension();
        // Only the entity-file path lets the dialog override the target folder; the other path
        // keeps the one from getParentFolder.
        parentFolder = dlg.getParentFolder();
      }
    } else {
      ExtendEntityDialog dlg = new ExtendEntityDialog(UIUtil.getFrame(null), module, internalExtension, parentFolder);
      dlg.setVisible(true);
      if (dlg.isOk()) {
        entityName = dlg.getInputName();
        fileName = dlg.getFileName();
        internalExtension = dlg.isInternalExtension();
      }
    }

    // entityName stays null when a dialog is cancelled, and then nothing is created.
    if (entityName != null) {
      EntityNodeBase baseEntity = MetadataLoader.getInstance().getEntity(entityName);
      if (baseEntity != null) {
        TypeSystem.pushModule(module);
        try {
          // With no file name chosen, the name is built from the entity name and the extension
          // kind.
          return fileName != null ?
            EntityCreationUtil.createEntityExtension(baseEntity, fileName, parentFolder, internalExtension) :
            EntityCreationUtil.createEntityExtension(baseEntity, parentFolder, internalExtension);
        } catch (IOException ex) {
          // A write failure is logged, and the method then returns null.
          LOG.error(ex);
        } finally {
          TypeSystem.popModule(module);
        }
      }
    }
    return null;
  }

  @Override
  public void updateImpl(AnActionEvent e) {
    VirtualFile selection = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (selection != null) {
      if (selection.isDirectory()) {
        String path = selection.getPath();
        // A folder ending in config/metadata/entity hides and disables the action for customer
        // configurations and for modules whose names start with "pl". In every other case it
        // returns without changing the presentation and without calling the base update.
        if (path.endsWith("config/metadata/entity")) {
          IModule module = GosuModuleUtil.findModuleForFile(selection, (Project) e.getData(PlatformDataKeys.PROJECT));
          if (StudioApplication.isCustomerConfiguration() || (module != null && module.getName().startsWith("pl"))) {
            e.getPresentation().setVisible(false);
            e.getPresentation().setEnabled(false);
          }
          return;
        }
      }
      // Entity files always show and enable the action. Any other selection is handled by the base
      // class.
      if (isExtensibleEntity(selection, false)) {
        e.getPresentation().setVisible(true);
        e.getPresentation().setEnabled(true);
      } else {
        super.updateImpl(e);
      }
    }
  }
}
