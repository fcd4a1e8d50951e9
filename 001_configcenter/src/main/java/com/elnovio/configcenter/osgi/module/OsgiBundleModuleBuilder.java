/*
 * Builds an OSGi bundle module on top of the standard Java module setup. setupRootModel delegates
 * the Java setup to a JavaModuleBuilder that receives two source roots, "src" and "generated". It
 * then adds a "test" source root, fixed class output directories, an excluded Maven "target"
 * folder and the OSGi bundle facet, and finally has ConfigurationUpdater write the build files.
 * Each directory is created on disk before it is registered.
 */
package com.elnovio.configcenter.osgi.module;

import com.google.common.collect.ImmutableList;
import com.elnovio.configcenter.osgi.module.facet.OsgiBundleFacet;
import com.elnovio.configcenter.osgi.module.maven.ConfigurationUpdater;
import com.intellij.facet.FacetManager;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.ide.util.projectWizard.JavaModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.SourcePathsBuilder;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class OsgiBundleModuleBuilder extends ModuleBuilder implements SourcePathsBuilder
{
  /**
   * Path suffixes start with '/' so they can be appended directly to the content entry path or to
   * the module file directory.
   */
  public static final String OUT_CLASSES_DIR = "/out/classes";
  public static final String OUT_TEST_CLASSES_DIR = "/out/test-classes";
  public static final String TESTS_DIR = "/test";
  public static final String SRC_DIR = "/src";
  public static final String GENERATED_SRC_DIR = "/generated";
  public static final String MAVEN_OUTPUT_DIR = "/target";
  /**
   * Passed to createBuildFiles in setupRootModel; if the setters are never called, null is passed.
   */
  private String _groupId;
  private String _artifactId;

  @Override
  public ModuleType getModuleType()
  {
    return JavaModuleType.getModuleType();
  }

  public void setGroupId( String groupId )
  {
    _groupId = groupId;
  }

  public void setArtifactId( String artifactId )
  {
    _artifactId = artifactId;
  }

  @Override
  public List<Pair<String, String>> getSourcePaths()
  {
    // Creates the directories as a side effect on every call. Content entry "/work/billing" gives
    // "/work/billing/src" and "/work/billing/generated", both with an empty package prefix.
    String srcPath = getContentEntryPath() + SRC_DIR;
    new File( srcPath ).mkdirs();
    String generatedPath = getContentEntryPath() + GENERATED_SRC_DIR;
    new File( generatedPath ).mkdirs();
    return ImmutableList.of(Pair.create(srcPath, ""), Pair.create(generatedPath, ""));
  }

  @Override
  public void setSourcePaths( List<Pair<String, String>> sourcePaths )
  {
    // The source roots are fixed by getSourcePaths, so callers cannot replace or extend them.
    throw new UnsupportedOperationException();
  }

  @Override
  public void addSourcePath( Pair<String, String> sourcePathInfo )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setupRootModel(ModifiableRootModel modifiableRootModel) throws ConfigurationException
  {
    // The steps run in this order: Java setup with the two source roots, test root, output
    // directories, Maven exclusion, facet, build files. A failure while writing the build files
    // aborts setup with a ConfigurationException.
    JavaModuleBuilder javaModuleBuilder = new JavaModuleBuilder();
    javaModuleBuilder.setSourcePaths(getSourcePaths());
    javaModuleBuilder.setModuleFilePath(getModuleFilePath());
    javaModuleBuilder.setupRootModel(modifiableRootModel);

    addTestSourceDir(modifiableRootModel);
    addOutputDirs(modifiableRootModel);
    excludeMavenOutputExcludedDir(modifiableRootModel);
    addOsgiBundleFacet(modifiableRootModel);
    ConfigurationUpdater configurationUpdater = modifiableRootModel.getProject().getComponent(ConfigurationUpdater.class);
    try {
      // Build files are written to the directory that holds the .iml file, not to the content
      // entry path.
      configurationUpdater.createBuildFiles(_groupId, _artifactId, new File(getModuleFileDirectory()));
    } catch (IOException e) {
      ConfigurationUpdater.LOG.error("Cannot create project build files.", e);
      throw new ConfigurationException(OsgiModuleMessages.message("error.cannot_create_build_files", e.getLocalizedMessage()));
    }

  }

  private void addTestSourceDir( ModifiableRootModel modifiableRootModel )
  {
    String testSrcPath = getContentEntryPath() + TESTS_DIR;
    // When doAddContentEntry yields null, no test root is added. The refresh after mkdirs lets the
    // virtual file system see the new directory; if it still cannot be found, the step is skipped.
    ContentEntry contentEntry = doAddContentEntry(modifiableRootModel);
    if (contentEntry != null)
    {
      new File(testSrcPath).mkdirs();
      VirtualFile sourceRoot = LocalFileSystem.getInstance().refreshAndFindFileByPath( FileUtil.toSystemIndependentName(testSrcPath));
      if (sourceRoot != null)
        contentEntry.addSourceFolder(sourceRoot, true, "");
    }
  }

  private void addOsgiBundleFacet( ModifiableRootModel modifiableRootModel )
  {
    FacetManager facetManager = FacetManager.getInstance(modifiableRootModel.getModule());
    ModifiableFacetModel model = facetManager.createModifiableModel();
    // An existing facet of this type is reused, so running setup again does not add a second
    // facet. The commit applies the change in either case.
    OsgiBundleFacet facet = model.getFacetByType(OsgiBundleFacet.FACET_TYPE_ID);
    if (facet == null)
    {
      facet = facetManager.createFacet(OsgiBundleFacet.getFacetType(), OsgiBundleFacet.NAME, null);
      model.addFacet(facet);
    }
    model.commit();
  }

  private void addOutputDirs( ModifiableRootModel modifiableRootModel )
  {
    // For module directory "/work/billing", output goes to "/work/billing/out/classes" and
    // "/work/billing/out/test-classes". Turning off inheritance stops the project-wide output path
    // from overriding these.
    String outPath = getModuleFileDirectory() + OUT_CLASSES_DIR;
    File outputDir = new File(outPath);
    outputDir.mkdirs();
    String testOutPath = getModuleFileDirectory() + OUT_TEST_CLASSES_DIR;
    File outputTestDir = new File(testOutPath);
    outputTestDir.mkdirs();
    CompilerModuleExtension compilerModuleExtension = (CompilerModuleExtension) modifiableRootModel.getModuleExtension(CompilerModuleExtension.class);
    compilerModuleExtension.setCompilerOutputPath(VfsUtil.pathToUrl(FileUtil.toSystemIndependentName(outPath)));
    compilerModuleExtension.setCompilerOutputPathForTests(VfsUtil.pathToUrl(FileUtil.toSystemIndependentName(testOutPath)));
    compilerModuleExtension.inheritCompilerOutputPath(false);
  }

  public void excludeMavenOutputExcludedDir( ModifiableRootModel modifiableRootModel )
  {
    // "target" is registered as an excluded folder of the content entry, so Maven build output is
    // kept out of the module's content. It is skipped in the same null cases as the test root.
    final String mvnOutputDir = getContentEntryPath() + MAVEN_OUTPUT_DIR;
    ContentEntry contentEntry = doAddContentEntry( modifiableRootModel );
    if ( contentEntry != null )
    {
      new File( mvnOutputDir ).mkdirs();
      VirtualFile mavenOutputRoot = LocalFileSystem.getInstance().refreshAndFindFileByPath( FileUtil.toSystemIndependentName(mvnOutputDir));
      if (mavenOutputRoot != null)
        contentEntry.addExcludeFolder( mavenOutputRoot );
    }
  }

}
