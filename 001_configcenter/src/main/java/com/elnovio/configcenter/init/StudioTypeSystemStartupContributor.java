/*
 * Prepares an IntelliJ project for Gosu type system startup, but only for projects that have an
 * .idea/app.properties file, which is what accepts() checks. Before startup, the LanguageType type
 * holder is swapped for a cache that can serve a stub. The app properties are then copied into
 * project user data, and a StudioApplication is built and initialised from that data. After
 * startup, the studio is started, extra file types are registered with the compiler manager, and
 * debugger renderers are added. The stub cache serves a one-code typelist until the typelist
 * loader reports it is initialised, then refreshes the real type and drops the stub.
 */
package com.elnovio.configcenter.init;

import com.google.common.collect.ImmutableSet;
import com.elnovio.commons.entity.type2.TypeListType;
import com.elnovio.commons.entity.type2.TypelistTypeLoader;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.types.TypeListIntrinsicTypeCache;
import com.elnovio.configcenter.debug.ui.EntityChildrenRenderer;
import com.elnovio.configcenter.debug.ui.PCFTestChildrenRenderer;
import com.elnovio.configcenter.entities.EntityFileType;
import com.elnovio.configcenter.entitynames.EntityNameFileType;
import com.elnovio.configcenter.gx.GXFileType;
import com.elnovio.configcenter.pcf.PCFFileType;
import com.elnovio.configcenter.typelist.TIXFileType;
import com.elnovio.configcenter.typelist.TTIFileType;
import com.elnovio.configcenter.typelist.TTXFileType;
import com.elnovio.util.PLMemoryMonitor;
import com.intellij.debugger.settings.NodeRendererSettings;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.config.CommonServices;
import gw.config.IMemoryMonitor;
import gw.entity.ITypeList;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeRef;
import gw.lang.reflect.TypeSystem;
import gw.pl.community.typekey.LanguageType;
import gw.plugin.ij.compiler.GosuCompiler;
import gw.plugin.ij.core.ITypeSystemStartupContributor;
import gw.plugin.ij.core.IjProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.util.Properties;

/**
 * Connects Elnovio studio setup to Gosu type system startup. _studio is created in
 * beforeTypesystemStartup, so afterTypesystemStartup depends on that call having run first.
 */
public class StudioTypeSystemStartupContributor implements ITypeSystemStartupContributor {

  private StudioApplication _studio;

  /**
   * Returns null when the properties file exists and a rejection message when it does not.
   */
  @Override
  public String accepts(Project iProj) {
    File file = getPropertiesFile(iProj);
    if (file == null) {
      return "The project is not a Elnovio application.";
    } else {
      return null;
    }
  }

  /**
   * Looks only at <baseDir>/.idea/app.properties and returns null instead of a File for a missing
   * path, so callers test for null rather than calling exists() again.
   */
  private File getPropertiesFile(Project iProj) {
    VirtualFile baseDir = iProj.getBaseDir();
    File file = new File(baseDir.getPath(), ".idea" + File.separator + "app.properties");
    if (!file.exists()) {
      return null;
    } else {
      return file;
    }
  }

  /**
   * Expects the properties file to exist; with a null file the FileInputStream constructor throws
   * before any property is read.
   */
  private void loadAppProperties(Project iProj) {
    File propFile = getPropertiesFile(iProj);
    FileInputStream stream = null;
    try {
      stream = new FileInputStream(propFile);
      Properties p = new Properties();
      p.load(stream);
      String appCode = p.getProperty("app");

      // "app" is the only mandatory property
      if (appCode == null) {
        throw new RuntimeException("Cannot figure out app code.");
      }

      // Project flags are set only after "app" is confirmed, so a file without it leaves no user
      // data behind.
      iProj.putUserData(StudioApplication.GW_PROJECT, Boolean.TRUE);
      iProj.putUserData(StudioApplication.GW_APPCODE, appCode);
      // targetModule is optional; when absent, null is stored as is and later passed to
      // StudioApplication.
      String targetModule = p.getProperty("targetModule");
      iProj.putUserData(StudioApplication.GW_TARGETMODULE, targetModule);

      // Stored as the string "false" or "true" taken from the file, not as a Boolean.
      String shadowMode = p.getProperty("shadowMode", "false");
      iProj.putUserData(IjProject.GW_SHADOW_MODE, shadowMode);

    } catch (IOException e) {
      // IO failures become unchecked, so beforeTypesystemStartup aborts instead of continuing with
      // partial user data.
      throw new RuntimeException(e);
    } finally {
      // A failure while closing is ignored so it cannot hide the outcome of the load.
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  /**
   * Swaps the static LanguageType.TYPE for a cache that serves a stub until the typelist loader is
   * ready. A FINAL modifier is cleared through Field.modifiers so that set() accepts the new value
   * (JDK 12 and later hide Field.modifiers, so there the field must not be final). Any
   * reflection failure stops startup.
   */
  private void fixLanguageType() {
    try {
      Field typeField = LanguageType.class.getDeclaredField("TYPE");
      typeField.setAccessible(true);
      if (Modifier.isFinal(typeField.getModifiers())) {
        Field modifiersField = Field.class.getDeclaredField("modifiers");
        modifiersField.setAccessible(true);
        // Clears only the FINAL bit and keeps every other modifier of the field.
        modifiersField.setInt(typeField, typeField.getModifiers() & ~Modifier.FINAL);
      }
      // TYPE is static, so the target instance passed to set() is null.
      typeField.set(null, new LanguageTypeListIntrinsicTypeCache());
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void beforeTypesystemStartup(Project iProj) throws MalformedURLException {
    // The stub cache must be in place before the studio is initialised, and the properties must be
    // loaded before the user data is read back below.
    fixLanguageType();
    loadAppProperties(iProj);

    String appCode = (String) iProj.getUserData(StudioApplication.GW_APPCODE);
    String targetModule = (String) iProj.getUserData(StudioApplication.GW_TARGETMODULE);
    _studio = new StudioApplication(appCode, targetModule, iProj);
    _studio.init();
  }

  @Override
  public void afterTypesystemStartup(final Project iProj) throws Exception {
    // Replaces the memory monitor service before the studio starts.
    CommonServices.getKernel().redefineService_Privileged(IMemoryMonitor.class, new PLMemoryMonitor());
    _studio.start(iProj);

    CompilerManager manager = CompilerManager.getInstance(iProj);
    // Uses the first registered GosuCompiler; the array index throws if none is registered.
    GosuCompiler compiler = (GosuCompiler) manager.getCompilers(GosuCompiler.class)[0];
    manager.addCompilableFileType(PCFFileType.INSTANCE);
    manager.addCompilableFileType(EntityNameFileType.INSTANCE);
    manager.addCompilableFileType(EntityFileType.INSTANCE);
    manager.addCompilableFileType(TTIFileType.INSTANCE);
    manager.addCompilableFileType(TTXFileType.INSTANCE);
    manager.addCompilableFileType(TIXFileType.INSTANCE);
    manager.addCompilableFileType(GXFileType.INSTANCE);

    // EntityNameFileType and GXFileType are compilable but left out of this set, so only these
    // five types go to the translating compiler, as both input and output types.
    ImmutableSet<FileType> fileTypes = ImmutableSet.<FileType>of(PCFFileType.INSTANCE, EntityFileType.INSTANCE, TTIFileType.INSTANCE, TTXFileType.INSTANCE, TIXFileType.INSTANCE);
    manager.addTranslatingCompiler(compiler, fileTypes, fileTypes);

    NodeRendererSettings.getInstance().addPluginRenderer(new EntityChildrenRenderer());
    NodeRendererSettings.getInstance().addPluginRenderer(new PCFTestChildrenRenderer());
  }

  @Override
  public void afterPluginShutdown(Project coreApi) {
    coreApi.putUserData(StudioApplication.GW_PROJECT, Boolean.FALSE);
  }

  private static class LanguageTypeListIntrinsicTypeCache extends TypeListIntrinsicTypeCache<LanguageType>
  {
    public static final String TYPELIST_TYPE_PREFIX = "typekey";
    public static final String TYPELIST_LANGUAGE_TYPE = "LanguageType";

    /**
     * Non-null only while the stub is being served; it is reset to null once the real loader is
     * ready.
     */
    private ITypeList<LanguageType> _stub;

    public LanguageTypeListIntrinsicTypeCache()
    {
      super(TYPELIST_LANGUAGE_TYPE);
    }

    // Returns a stub typelist until the typelist loader is initialized
    @Override
    public ITypeList<LanguageType> get()
    {
          // The loader is looked up in the global module and may be absent or not yet initialised
          // during startup.
          TypelistTypeLoader typelistTypeLoader = (TypelistTypeLoader) TypeSystem.getTypeLoader(TypelistTypeLoader.class, TypeSystem.getGlobalModule());
      if( typelistTypeLoader == null || !typelistTypeLoader.isInited() )
      {
        // The stub is built once and reused for every call until the loader is initialised.
        if( _stub == null )
        {
          TypelistNode typelistNode = new TypelistNode();
          typelistNode.setQName( TypelistNode.ELEMENT_NAME );
          typelistNode.setName(TYPELIST_LANGUAGE_TYPE);
          typelistNode.setDesc(TYPELIST_LANGUAGE_TYPE);

            TypecodeNode typecodeNode = new TypecodeNode();
            // The stub holds a single typecode, en_US.
            typecodeNode.setCode("en_US");
            typecodeNode.setName("English (US)");
            typecodeNode.setDesc("English (US)");
          typelistNode.addChild( typecodeNode );
          // The loader passed here may still be null or uninitialised.
          _stub = (ITypeList) new TypeListType( typelistNode, typelistTypeLoader );
        }
        return _stub;
      }

      // On the first call after the loader is ready, the stub was in use, so
      // "typekey.LanguageType" is refreshed and the stub is discarded; later calls skip this block
      // and go straight to the base cache.
      if( _stub != null )
      {
        IType type = TypeSystem.getByFullNameIfValid( TYPELIST_TYPE_PREFIX + "." + TYPELIST_LANGUAGE_TYPE );
        // refresh the cached type
        if (type != null)
        {
          TypeSystem.refresh( (ITypeRef) type );
        }
        _stub = null;
      }
      return super.get();
    }

  }
}
