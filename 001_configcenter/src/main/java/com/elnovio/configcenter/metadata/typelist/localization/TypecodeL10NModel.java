/*
 * Keeps unsaved typecode name and description edits for one module, per language, and writes them
 * into that language's typelist.properties document when save is called. Reads check the pending
 * edits first and fall back to the shared registry's cached values for this module. The model
 * registers with the registry when built, and it drops a language's pending edits when the
 * registry reports that language's file changed in this module; dispose unregisters and saves the
 * documents it opened. myListenRegistry is cleared while the model creates a localization file
 * itself.
 */
package com.elnovio.configcenter.metadata.typelist.localization;

import com.google.common.base.Strings;
import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.entity.type2.TypelistL10NProperties;
import com.elnovio.commons.metadata.i18n.config.GWLanguage;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.key.MultiDirKey;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.psi.PropertiesElementFactory;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.Property;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TypecodeL10NModel implements Disposable, TypecodeL10NRegistry.ITypecodeL10NRegistryListener {

  private static final Logger LOG = Logger.getInstance(TypecodeL10NModel.class);

  /**
   * Attribute names used as the third part of a ChangeKey; toPropertyKey treats ATTR_NAME as a
   * name and any other attribute as a description.
   */
  static final String ATTR_NAME = TypecodeNode.NAME.getAttributeName();
  static final String ATTR_DESC = TypecodeNode.DESC.getAttributeName();

  /**
   * Pending edits by language, then by typelist, code and attribute. An empty string is returned
   * as is by the getters, and on save it deletes the property.
   */
  private final Map<GWLanguage, Map<ChangeKey, String>> myChanges = new HashMap<GWLanguage, Map<ChangeKey, String>>();
  private final String myModule;
  /**
   * Documents opened per language; each is reused while its file stays valid, and dispose saves
   * each one to disk.
   */
  private Map<GWLanguage, Document> myDocumentMap = new HashMap<GWLanguage, Document>();
  /**
   * False only while getTypelistL10NFile runs its write action, so typecodeL10NChanged ignores
   * what that creation reports.
   */
  private boolean myListenRegistry = true;

  /**
   * Registers with the registry singleton straight away; dispose is the only place the listener is
   * removed again.
   */
  public TypecodeL10NModel(String module) {
    myModule = module;
    TypecodeL10NRegistry.getInstance().addListener(this);
  }

  public String getModule() {
    return myModule;
  }


  /**
   * Also creates an empty per-language map as a side effect; save and typecodeL10NChanged skip
   * such empty maps. Typelist and code are matched ignoring case through ChangeKey.
   */
  private String get(TypecodeNode typecodeNode, GWLanguage language, String attribute) {

    Map<ChangeKey, String> map = myChanges.get(language);
    if (map == null) {
      map = new HashMap<ChangeKey, String>();
      myChanges.put(language, map);
    }

    String typelist = typecodeNode.getParent().getName();
    String code = typecodeNode.getCode();

    return map.get(new ChangeKey(typelist, code, attribute));
  }

  private void set(TypecodeNode typecodeNode, GWLanguage language, String attribute, String value) {

    Map<ChangeKey, String> map = myChanges.get(language);
    if (map == null) {
      map = new HashMap<ChangeKey, String>();
      myChanges.put(language, map);
    }

    String typelist = typecodeNode.getParent().getName();
    String code = typecodeNode.getCode();

    map.put(new ChangeKey(typelist, code, attribute), value);
  }


  /**
   * A pending value wins even when it is empty; only a missing or null entry falls back to the
   * registry lookup for this model's module.
   */
  public String getTypecodeName(TypecodeNode typecodeNode, GWLanguage language) {
    String value = get(typecodeNode, language, ATTR_NAME);
    if (value != null)
      return value;
    return TypecodeL10NRegistry.getInstance().getTypecodeName(typecodeNode, language, myModule);
  }

  public String getTypecodeDesc(TypecodeNode typecodeNode, GWLanguage language) {
    String value = get(typecodeNode, language, ATTR_DESC);
    if (value != null)
      return value;
    return TypecodeL10NRegistry.getInstance().getTypecodeDesc(typecodeNode, language, myModule);
  }

  public void setTypecodeName(TypecodeNode typecodeNode, GWLanguage language, String value) {
    set(typecodeNode, language, ATTR_NAME, value);
  }

  public void setTypecodeDesc(TypecodeNode typecodeNode, GWLanguage language, String value) {
    set(typecodeNode, language, ATTR_DESC, value);
  }


  /**
   * Reuses the cached document unless its file has become invalid; otherwise it finds or creates
   * the locale's typelist.properties. Returns null when the locale code is null, the module has no
   * locale root, creation fails, or the file stays read-only.
   */
  public Document getDocument(GWLanguage language) {
    Document document = myDocumentMap.get(language);
    if (document != null) {
      VirtualFile file = FileDocumentManager.getInstance().getFile(document);
      if (file != null && !file.isValid())
        document = null;
    }

    if (document == null) {
      VirtualFile file = getTypelistL10NFile(language.getCode());
      if (file == null)
        return null;

      // ensureFilesWritable is only asked when the file is read-only; if it cannot make the file
      // writable, save skips this language.
      if (!file.isWritable() && !ReadonlyStatusHandler.ensureFilesWritable(StudioUtilities.getDefaultProject(), new VirtualFile[]{file})) {
        LOG.warn("Attempt to write to non-writable file " + file.getName());
        return null;
      }

      document = FileDocumentManager.getInstance().getDocument(file);
      myDocumentMap.put(language, document);

    }
    return document;
  }

  /**
   * Applies each pending edit to its language's properties document inside a write action.
   * Languages with no edits or no document are skipped. myChanges is not cleared here; a
   * language's edits are dropped only when the registry reports its file changed.
   */
  public void save() throws IOException {

    for (Map.Entry<GWLanguage, Map<ChangeKey, String>> languageEntry : myChanges.entrySet()) {
      if (languageEntry.getValue().isEmpty())
        continue;
      Document document = getDocument(languageEntry.getKey());
      if (document != null) {
        for (final Map.Entry<ChangeKey, String> entry : languageEntry.getValue().entrySet()) {
          final String propertyKey = entry.getKey().toPropertyKey();
          final String propertyValue = entry.getValue();

          // The PSI file is taken through the first open project and cast to PropertiesFile.
          final PropertiesFile pfile = (PropertiesFile) PsiDocumentManager.getInstance(ProjectManager.getInstance().getOpenProjects()[0]).getPsiFile(document);
          final IProperty property = pfile.findPropertyByKey(propertyKey);

          ApplicationManager.getApplication().runWriteAction(new Runnable() {
            @Override
            public void run() {
              if (!Strings.isNullOrEmpty(propertyValue)) {
                // A one-line throwaway properties file turns key and value into a real Property
                // element, e.g. key k and value v give the text k=v.
                String text = propertyKey + "=" + propertyValue;
                PropertiesFile dummyFile = PropertiesElementFactory.createPropertiesFile(pfile.getProject(), text);
                IProperty newProperty = dummyFile.getProperties().get(0);

                if (property == null) {
                  pfile.addProperty(newProperty);

                } else {
                  // The new property goes in right after the old one before the old one is
                  // deleted, so the key keeps its place in the file.
                  pfile.addPropertyAfter((Property) newProperty.getPsiElement(), (Property) property.getPsiElement());
                  property.getPsiElement().delete();
                }
              } else {
                // A null or empty value deletes the key if it exists and otherwise changes
                // nothing.
                if (property != null) {
                  property.getPsiElement().delete();
                }
              }
            }
          });
        }
      }
    }

  }

  /**
   * Resolves the module's locale root, then the locale subfolder, then typelist.properties,
   * creating the folder and file when missing. Returns null for a null locale or a missing root,
   * and also on IOException, which is logged.
   */
  private VirtualFile getTypelistL10NFile(final String locale) {
    // A one-element array lets the Runnable hand its result back to this method.
    final VirtualFile[] result = {null};

    if (locale == null) {
      return result[0];
    }


    // creating the file fires VFS events that must not reset our own pending changes
    myListenRegistry = false;
    try {
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        @Override
        public void run() {
          try {
            VirtualFile dir = getL10NRoot(myModule);
            if (dir != null) {
              VirtualFile localeDir = findOrCreateChildDirectory(dir, locale);
              result[0] = localeDir.findOrCreateChildData(new SafeWriteRequestor() {
              }, "typelist.properties");
            }
          } catch (IOException e) {
            LOG.error(e);
          }
        }
      });
    } finally {
      // Restored in finally so listening resumes even if the write action throws.
      myListenRegistry = true;
    }

    return result[0];
  }

  /**
   * Picks this module's folder from the LOCALE_DIR directories; null when the module has none or
   * no VirtualFile is found for it.
   */
  private VirtualFile getL10NRoot(String module) {
    MultiDirKey key = CommonsConfigResourceKeys.LOCALE_DIR;
    MultiDirectory dirs = key.getDirs();
    File file = dirs.getFileForModule(module);
    return file != null ? StudioUtilities.getVirtualFile(file) : null;
  }

  private VirtualFile findOrCreateChildDirectory(VirtualFile parent, String name) throws IOException {
    VirtualFile child = parent.findChild(name);
    if (child != null)
      return child;
    return parent.createChildDirectory(new SafeWriteRequestor() {
    }, name);
  }

  /**
   * Unregisters first, then saves every document opened by getDocument; pending edits that save
   * never applied are not written here.
   */
  @Override
  public void dispose() {
    TypecodeL10NRegistry.getInstance().removeListener(this);


    for (Document document : myDocumentMap.values()) {
      FileDocumentManager.getInstance().saveDocument(document);
    }
  }

  /**
   * Ignores events while the model creates its own file, and events for other modules. For each
   * language with edits, if its typelist.properties is the changed file, those edits are removed
   * so reads fall back to the registry's reloaded cache.
   */
  @Override
  public void typecodeL10NChanged(VirtualFile virtualFile, String module) {

    if (!myListenRegistry)
      return;

    if (myModule.equals(module)) {
      Iterator<Map.Entry<GWLanguage, Map<ChangeKey, String>>> it = myChanges.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<GWLanguage, Map<ChangeKey, String>> languageEntry = it.next();
        // A language that was only read has no changes and no file is looked up for it.
        if (languageEntry.getValue().isEmpty())
          continue;
        GWLanguage language = languageEntry.getKey();

        VirtualFile entryFile = getTypelistL10NFile(language.getCode());
        if (entryFile != null && entryFile.equals(virtualFile))
          it.remove();
      }
    }
  }

  /**
   * Identifies one edited attribute. Typelist and code compare ignoring case and attribute
   * compares exactly; hashCode lowercases the same two fields so equal keys hash alike, e.g.
   * ("Status", "Open", name) equals ("status", "OPEN", name).
   */
  private static final class ChangeKey {
    final String typelist;
    final String code;
    final String attribute;

    private ChangeKey(String typelist, String code, String attribute) {
      this.typelist = typelist;
      this.code = code;
      this.attribute = attribute;
    }

    /**
     * Whether the key is for a name or a description depends only on whether attribute equals
     * ATTR_NAME.
     */
    public String toPropertyKey() {
      return TypelistL10NProperties.generateKey(ATTR_NAME.equals(this.attribute), typelist, code);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ChangeKey changeKey = (ChangeKey) o;

      if (attribute != null ? !attribute.equals(changeKey.attribute) : changeKey.attribute != null) return false;
      if (code != null ? !code.equalsIgnoreCase(changeKey.code) : changeKey.code != null) return false;
      if (typelist != null ? !typelist.equalsIgnoreCase(changeKey.typelist) : changeKey.typelist != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = typelist != null ? typelist.toLowerCase().hashCode() : 0;
      result = 31 * result + (code != null ? code.toLowerCase().hashCode() : 0);
      result = 31 * result + (attribute != null ? attribute.hashCode() : 0);
      return result;
    }
  }

}
