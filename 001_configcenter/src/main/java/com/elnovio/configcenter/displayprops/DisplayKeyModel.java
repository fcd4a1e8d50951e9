/*
 * Tracks the display key properties file in each locale folder under one module's configured
 * locale root, and edits a key across all of those files at once. The constructor fills the
 * locale-to-file map a single time, and every other method reads that map, so locale folders
 * created later are not seen by this instance. checkForEdit combines the on-disk write check with
 * the IDE's request to make files writable. insertOrModifyKey then writes each locale's value into
 * its file and places new keys in sorted position.
 */
package com.elnovio.configcenter.displayprops;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.config.IConfigFileAccess;
import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.configcenter.displayprops.actions.SortDisplayKeysAction;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.modules.file.MultiDirectory;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.psi.PropertiesElementFactory;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.Property;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.GosuModuleUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DisplayKeyModel {

  private IModule module;
  /**
   * Maps a locale folder name to that folder's display key file; a folder is added only when it
   * holds an existing file, so every stored value is non-null.
   */
  private Map<String, VirtualFile> locales = new HashMap<String, VirtualFile>();

  public DisplayKeyModel(IModule module) {
    this.module = module;

    VirtualFile rootLocaleDir = getRootLocaleDir();
    // Without a resolvable locale root the map stays empty, so getLanguages is empty and
    // isEditable returns false.
    if (rootLocaleDir == null) return;
    VirtualFile[] files = rootLocaleDir.getChildren();
    if (files != null) {
      for (VirtualFile localeDir : files) {
        if (isLocaleFolder(localeDir)) {
          VirtualFile file = localeDir.findChild(GWLocale.DISPLAY_KEY_FILE_NAME);
          locales.put(localeDir.getName(), file);
        }
      }
    }
  }

  private boolean isLocaleFolder(VirtualFile localeDir) {
    if (!localeDir.isDirectory()) return false;
    VirtualFile file = localeDir.findChild(GWLocale.DISPLAY_KEY_FILE_NAME);
    return file != null && file.exists();
  }

  private VirtualFile getRootLocaleDir() {
    MultiDirectory multiDir = CommonsConfigResourceKeys.LOCALE_DIR.getDirs();
    // The configured locale directory can span several modules; only this module's copy is mapped
    // to a virtual file, and null is returned when the local file system does not know it.
    return LocalFileSystem.getInstance().findFileByIoFile(multiDir.getFileForModule(module.getName()));
  }

  public boolean doesParentExist(String displayKey) {
    return false;
  }

  public boolean doesKeyExist(String displayKey) {
    for(String language : locales.keySet()) {
      VirtualFile virtualFile = locales.get(language);
      // Returns true as soon as any one locale file defines the key; a file the PSI manager cannot
      // resolve is skipped.
      PropertiesFile psiFile = (PropertiesFile) PsiManager.getInstance(getProject()).findFile(virtualFile);
      if (psiFile != null && psiFile.findPropertyByKey(displayKey) != null) {
        return true;
      }
    }
    return false;
  }

  private Project getProject() {
    return GosuModuleUtil.getModule(module).getProject();
  }

  /** If anyone of the file is not editable, this returns false. */
  public boolean isEditable() {
    Set<String> languages = getLanguages();
    // With no locale files there is nothing to edit, so the answer is false rather than a vacuous
    // true.
    if (languages.isEmpty()) return false;

    VirtualFile rootLocaleDir = getRootLocaleDir();
    if (rootLocaleDir == null || !rootLocaleDir.exists()) return false;

    boolean allFilesEditable = true;
    boolean atLeastOneFileExists = false;
    for (String locale : languages) {
      // The path is rebuilt as root/locale/file name on java.io, so existence, write permission
      // and module ownership are tested on the real disk file.
      File file = new File(rootLocaleDir.getPath(), locale + File.separator + GWLocale.DISPLAY_KEY_FILE_NAME);
      if (file.exists()) atLeastOneFileExists = true;
      if (!file.exists() || !file.canWrite() || !IConfigFileAccess.util.isFileInModule(file, module.getName())) {
        allFilesEditable = false;
      }
    }
    // Both flags are needed: one missing, read-only or foreign file clears allFilesEditable, and
    // at least one file must actually exist.
    return atLeastOneFileExists && allFilesEditable;
  }

  public Set<String> getLanguages() {
    return locales.keySet();
  }

  public boolean edit() {
    VirtualFile rootLocaleDir = getRootLocaleDir();
    Set<String> locales = getLanguages();

    List<VirtualFile> vFiles = new ArrayList<VirtualFile>(locales.size());
    for (String locale : locales) {
      File file = new File(rootLocaleDir.getPath(), locale + File.separator + GWLocale.DISPLAY_KEY_FILE_NAME);
      // Missing locale folders are created, but only files that already exist are passed on to the
      // writable request.
      file.getParentFile().mkdirs();
      if (file.exists()) {
        VirtualFile vFile = StudioUtilities.getVirtualFile(file);
        vFiles.add(vFile);
      }
    }

    // Asks the IDE to lift read-only status on the collected files; returns true only if none of
    // them stay read-only.
    return !ReadonlyStatusHandler.getInstance(getProject()).ensureFilesWritable(vFiles).hasReadonlyFiles();
  }

  public boolean checkForEdit() {
    // edit, which can involve the IDE's read-only handling, runs only when the files are not
    // already editable on disk.
    return isEditable() || edit();
  }

  public void insertOrModifyKey(String displayKey, Map<String, String> values) {
    Map<String, VirtualFile> localeFiles = new HashMap<String, VirtualFile>();
    for(Map.Entry<String, VirtualFile> entry : locales.entrySet()) {
      VirtualFile virtualFile = entry.getValue();
      localeFiles.put(entry.getKey(), virtualFile);
    }

    // Nothing is written unless the IDE makes every locale file writable.
    if (ReadonlyStatusHandler.ensureFilesWritable(getProject(), VfsUtil.toVirtualFileArray(localeFiles.values()))) {
      for(String language : locales.keySet()) {
        VirtualFile virtualFile = localeFiles.get(language);
        PropertiesFile psiFile = (PropertiesFile) PsiManager.getInstance(getProject()).findFile(virtualFile);
        IProperty property = psiFile.findPropertyByKey(displayKey);

        // Each locale takes its own text from values, keyed by the same locale name as the map.
        String value = values.get(language);

        if (property != null) {
          property.setValue(value);
        } else {
          Property newProp = (Property) PropertiesElementFactory.createProperty(psiFile.getProject(), displayKey, value);
          List<Property> props = new ArrayList<>(psiFile.getProperties());
          props.add(newProp);
          // The new property is sorted into a copy of the file's properties, and the entry just
          // before it becomes the insertion anchor. For example, with existing keys a and c, a new
          // key b gets index 1, so idx is 0 and b is added after a.
          Collections.sort(props, SortDisplayKeysAction.getComparator());
          int idx = props.indexOf(newProp) - 1;
          if (idx >= 0) {
            Property after = props.get(idx);
            psiFile.addPropertyAfter(newProp, after);
          } else {
            // idx is -1 when the new key sorts first or the file has no properties.
            psiFile.addPropertyAfter(newProp, null);
          }
        }
      }
    }
  }
}
