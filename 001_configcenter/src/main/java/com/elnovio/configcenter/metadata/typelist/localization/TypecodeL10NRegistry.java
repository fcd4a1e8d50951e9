/*
 * Application-wide singleton that loads one TypeKeyLocalizationCache per module on first use and
 * serves typecode names and descriptions from it. It subscribes to VFS changes. When a typelist
 * localization file is created, deleted or changed, each cached module holding that file is
 * evicted and every listener is told the file and module, so the next lookup reloads. Listeners
 * register through addListener and must remove themselves.
 */
package com.elnovio.configcenter.metadata.typelist.localization;

import com.elnovio.commons.config.IConfigFileAccess;
import com.elnovio.commons.entity.type2.TypeKeyLocalizationCache;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.MessageBusConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TypecodeL10NRegistry implements BulkFileListener {

  /**
   * Created on the first getInstance call; the constructor subscribes it to VFS changes on the
   * application message bus.
   */
  private static TypecodeL10NRegistry INSTANCE;

  public static TypecodeL10NRegistry getInstance() {
    if (INSTANCE == null)
      INSTANCE = new TypecodeL10NRegistry();
    return INSTANCE;
  }

  /**
   * Module name to loaded cache; an entry is removed whenever a localization file inside that
   * module changes.
   */
  private final Map<String, TypeKeyLocalizationCache> myModuleCacheMap = new HashMap<String, TypeKeyLocalizationCache>();
  /**
   * Listeners are notified in the order they were added.
   */
  private List<ITypecodeL10NRegistryListener> myListeners = new ArrayList<ITypecodeL10NRegistryListener>();


  private TypecodeL10NRegistry() {
    MessageBusConnection applicationConnection = ApplicationManager.getApplication().getMessageBus().connect();
    applicationConnection.subscribe(VirtualFileManager.VFS_CHANGES, this);
  }

  public void addListener(ITypecodeL10NRegistryListener listener) {
    myListeners.add(listener);
  }

  public void removeListener(ITypecodeL10NRegistryListener listener) {
    myListeners.remove(listener);
  }

  /**
   * Builds and loads a cache the first time a module is asked for and keeps it until a file event
   * evicts it.
   */
  private TypeKeyLocalizationCache getCache(String module) {
    TypeKeyLocalizationCache cache = myModuleCacheMap.get(module);
    if (cache == null) {
      cache = new TypeKeyLocalizationCache();
      cache.load();
      myModuleCacheMap.put(module, cache);
    }

    return cache;
  }

  /**
   * Returns null when the cache has no entry for this typelist and code, or no value for the
   * language.
   */
  public String getTypecodeName(TypecodeNode typecodeNode, GWLanguage language, String module) {
    String typelist = typecodeNode.getParent().getName();
    String code = typecodeNode.getCode();
    Map<GWLanguage, String> names = getCache(module).getNames(typelist, code);
    if (names != null)
      return names.get(language);
    return null;
  }

  public String getTypecodeDesc(TypecodeNode typecodeNode, GWLanguage language, String module) {
    String typelist = typecodeNode.getParent().getName();
    String code = typecodeNode.getCode();
    Map<GWLanguage, String> names = getCache(module).getDescriptions(typelist, code);
    if (names != null)
      return names.get(language);
    return null;
  }


  /**
   * Compares the event's path with every language's localization files; false when the cache
   * reports no file map.
   */
  private boolean isTypelistPropertiesFile(VirtualFile virtualFile) {
    File checkFile = new File(virtualFile.getPath());

    Map<GWLanguage, File[]> filesMap = TypeKeyLocalizationCache.getTypelistLocalizationFiles();
    if (filesMap == null)
      return false;

    for (File[] files : filesMap.values()) {
      for (File file : files) {
        if (checkFile.equals(file))
          return true;
      }
    }

    return false;
  }

  /**
   * Iterates over a copy of the module names because entries are removed inside the loop. A file
   * that lies in several cached modules gives one eviction and one round of notifications per
   * module.
   */
  private void updateTypelistPropertiesFile(VirtualFile virtualFile) {

    File checkFile = new File(virtualFile.getPath());

    List<String> moduleNames = new ArrayList<String>(myModuleCacheMap.keySet());

    for (String module : moduleNames) {
      if (IConfigFileAccess.util.isFileInModule(checkFile, module)) {
        myModuleCacheMap.remove(module);
        for (ITypecodeL10NRegistryListener listener : myListeners)
          listener.typecodeL10NChanged(virtualFile, module);
      }
    }
  }

  public void before(@NotNull List<? extends VFileEvent> events) {
  }

  /**
   * Only create, delete and content-change events are checked; other VFS events leave the caches
   * as they are.
   */
  public void after(@NotNull List<? extends VFileEvent> events) {

    for (VFileEvent event : events) {
      if (event instanceof VFileCreateEvent ||
          event instanceof VFileDeleteEvent ||
          event instanceof VFileContentChangeEvent) {

        VirtualFile file = event.getFile();
        if (isTypelistPropertiesFile(file)) {
          updateTypelistPropertiesFile(file);
        }
      }
    }
  }

  /**
   * Returns the language's localization files that lie in the module and that the VFS can find.
   * Returns null, not an empty list, when there is no file map or no files for the language.
   */
  public Collection<VirtualFile> getTypecodeL10NFiles(TypecodeNode typecodeNode, GWLanguage language, String module) {
    Map<GWLanguage, File[]> filesMap = TypeKeyLocalizationCache.getTypelistLocalizationFiles();
    if (filesMap != null) {
      File[] files = filesMap.get(language);
      if (files != null) {
        List<VirtualFile> result = new ArrayList<VirtualFile>();
        for (File file : files) {
          if (IConfigFileAccess.util.isFileInModule(file, module)) {
            VirtualFile virtualFile = StudioUtilities.getVirtualFile(file);
            if (virtualFile != null)
              result.add(virtualFile);
          }
        }
        return result;
      }
    }

    return null;
  }

  /**
   * Called after the module's cache has been evicted, with the changed file and the module name.
   */
  public interface ITypecodeL10NRegistryListener {
    void typecodeL10NChanged(VirtualFile virtualFile, String module);
  }
}
