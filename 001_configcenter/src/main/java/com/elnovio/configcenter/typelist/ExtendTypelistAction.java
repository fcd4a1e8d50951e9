/*
 * Action that extends an existing typelist with a new extension file. If a typelist file is
 * selected, ExtendTypelistFileDialog is used, and it is skipped when it offers a single option
 * with a file name and suffixes are hidden; on a folder, ExtendTypelistDialog lets the user pick
 * the typelist. The chosen name, file name, internal flag and folder are passed to
 * TypelistUtil.createExtension while the module is pushed on the type system. updateImpl also
 * shows the action on typelist files and hides it on metadata typelist folders in customer
 * configurations or in modules whose name starts with "pl".
 */
package com.elnovio.configcenter.typelist;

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

import java.io.File;
import java.io.IOException;

public class ExtendTypelistAction extends AbstractCreateTypelistAction {
  protected String getText() {
    return TypelistBundle.message("NewTypelistDialog.ExtendTypelist");
  }

  /**
   * The internalExtension argument plays no part; the result is true only for a non-directory that
   * TypelistUtil recognises as a typelist file.
   */
  private boolean isExtensibleTypelist(VirtualFile file, boolean internalExtension) {
    if (file != null && !file.isDirectory() && TypelistUtil.isTypelistFile(file)) {
      return true;
    }
    return false;
  }

  @Override
  protected VirtualFile getParentFolder(AnActionEvent e, boolean internalExtension) {
    VirtualFile parent = super.getParentFolder(e, internalExtension);
    // For a selected typelist file the target becomes the module's internal metadata or extensions
    // typelist directory, falling back to the file's own folder when the module has no such
    // directory; any other selection is returned unchanged.
    if (isExtensibleTypelist(parent, internalExtension)) {
      IModule module = GosuModuleUtil.findModuleForFile(parent, e.getData(PlatformDataKeys.PROJECT));
      File dir;
      if (internalExtension) {
        MultiDirectory intDir = PLConfigResourceKeys.METADATA_TYPELIST_DIR.getDirs();
        dir = intDir.getFileForModule(module.getName());
      } else {
        VirtualDirectory extDir = PLConfigResourceKeys.EXTENSIONS_TYPELIST_DIR.getDir();
        dir = extDir.getDirForModule(module.getName());
      }
      if (dir != null) {
        return StudioUtilities.getVirtualFile(dir);
      } else {
        return parent.getParent();
      }
    } else {
      return parent;
    }
  }

  @Override
  protected VirtualFile createTypelistResource(IModule module, VirtualFile selection, AnActionEvent e) {
    String typelistName = null;
    String fileName = null;
    // Derived from the selection alone, so a selected file always starts as external because
    // isInternalExtension needs a directory.
    boolean internalExtension = isInternalExtension(selection);
    VirtualFile parentFolder = getParentFolder(e, internalExtension);

    if (isExtensibleTypelist(selection, false)) {
      ExtendTypelistFileDialog dlg = new ExtendTypelistFileDialog(UIUtil.getFrame(null), selection);
      // The dialog is never shown when suffixes are hidden, there is only one option and a file
      // name is already known; its preset values are then used directly.
      boolean singleOption = !MetadataEditorSettings.getInstance().isShowFilenameSuffix() && dlg.isSingleOption() && dlg.getFileName() != null;
      if (!singleOption) {
        dlg.setVisible(true);
      }
      // Values are read only when confirmed or auto-chosen; a cancelled dialog leaves typelistName
      // null, so the method returns null and nothing opens.
      if (singleOption || dlg.isOk()) {
        typelistName = dlg.getInputName();
        fileName = dlg.getFileName();
        internalExtension = dlg.isInternalExtension();
        parentFolder = dlg.getParentFolder();
      }
    } else {
      ExtendTypelistDialog dlg = new ExtendTypelistDialog(UIUtil.getFrame(null), module, internalExtension, parentFolder);
      dlg.setVisible(true);
      if (dlg.isOk()) {
        typelistName = dlg.getInputName();
        fileName = dlg.getFileName();
        internalExtension = dlg.isInternalExtension();
      }
    }

    if (typelistName != null) {
      // The module is pushed for the creation call and popped in finally, so the stack is restored
      // even when an IOException is thrown.
      TypeSystem.pushModule(module);
      try {
        // A null file name selects the overload that takes no file name.
        if (fileName != null) {
          return TypelistUtil.createExtension(typelistName, fileName, parentFolder, internalExtension);
        } else {
          return TypelistUtil.createExtension(typelistName, parentFolder, internalExtension);
        }
      } catch (IOException ex) {
        // The failure is only logged; control falls through to return null, so no editor is
        // opened.
        LOG.error(ex);
      } finally {
        TypeSystem.popModule(module);
      }
    }
    return null;
  }


  @Override
  public void updateImpl(AnActionEvent e) {
    final VirtualFile selection = e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (selection != null) {
      if (selection.isDirectory()) {
        final String path = selection.getPath();

        // On a metadata typelist folder the method returns early and skips the base rule: hidden
        // in customer configurations or "pl"-prefixed modules, otherwise the presentation is left
        // as it was.
        if (path.endsWith(CONFIG_METADATA_TYPELIST)) {
          IModule module = GosuModuleUtil.findModuleForFile(selection, e.getData(PlatformDataKeys.PROJECT));
          if (StudioApplication.isCustomerConfiguration() || (module != null && module.getName().startsWith("pl"))) {
            e.getPresentation().setVisible(false);
            e.getPresentation().setEnabled(false);
          }
          return;
        }
      }

      // A typelist file is always offered; other selections fall back to the inherited
      // folder-based rule. A null selection changes nothing.
      if (isExtensibleTypelist(selection, false)) {
        e.getPresentation().setVisible(true);
        e.getPresentation().setEnabled(true);
      } else {
        super.updateImpl(e);
      }
    }

  }
}
