/*
 * Compiles a module's files in a separate JVM and relays the results to the IDE. The constructor
 * builds an IDEDriver whose launchProcess writes a temporary project description and starts the
 * RemoteCompiler main class with it. compile maps each source to its output file and hands the
 * list to that driver. It then translates the driver's callbacks, which carry File and IFile
 * values, into VirtualFile calls on the caller's Callback. One driver serves every compile call on
 * an instance until terminate closes it.
 */
package com.elnovio.configcenter.compiler;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.gosuc.PlGosucProject;
import com.elnovio.pl.system.server.Version;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JdkUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathsList;

import gw.compiler.ij.api.IDECallback;
import gw.compiler.ij.api.IDEDriver;
import gw.compiler.ij.api.messages.CompilationItem;
import gw.compiler.ij.api.messages.CompileIssueMessage;
import gw.fs.IFile;
import gw.plugin.ij.compiler.CompilerSettings;
import gw.plugin.ij.compiler.parser.CompilerUtils;
import gw.plugin.ij.core.GosuAppComponent;
import gw.plugin.ij.core.PluginLoaderUtil;
import gw.plugin.ij.sdk.GosuSdkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class ExternalCompiler {
  private static final Logger LOG = Logger.getInstance(ExternalCompiler.class);
  /**
   * Passed as the second program argument to the compiler process, which runs in the app
   * directory.
   */
  public static final String COMPILER_LOG = "compiler.log";
  /**
   * Only ERROR and WARNING have entries, so get returns null for any other category.
   */
  private static final Map<CompileIssueMessage.Category, CompilerMessageCategory> CATEGORY_MAPPER =
          ImmutableMap.of(
              CompileIssueMessage.Category.ERROR, CompilerMessageCategory.ERROR,
              CompileIssueMessage.Category.WARNING, CompilerMessageCategory.WARNING);

  private IDEDriver driver;

  public ExternalCompiler(final Project project) {
    driver = new IDEDriver() {
      private String generateProjectFile() throws IOException {
        // getFirst picks the first module name, or null when there are none. The module root's
        // grandparent becomes the root directory; for example, cfg/modules/configuration gives
        // cfg.
        String targetModule = Iterables.getFirst(ConfigFileAccess.INSTANCE.get().getAllModuleNames(), null);
        File rootDir = ConfigFileAccess.INSTANCE.get().getModuleRoot(targetModule).getParentFile().getParentFile();
        // Shadow mode comes from the project's plugin loader and is written into the project
        // description.
        boolean shadowMode = PluginLoaderUtil.getFrom(project).isShadowMode();
        String projectContent = new PlGosucProject(rootDir, targetModule, shadowMode).write();
        // Each launch writes a new temp file, deleted when this JVM exits, whose absolute path is
        // passed to the child process.
        File projectFile = File.createTempFile("gosuc-project-file-", Long.toString(System.nanoTime()));
        projectFile.deleteOnExit();
        Files.write(projectContent, projectFile, Charsets.UTF_8);
        return projectFile.getAbsolutePath();
      }

      @Override
      protected Process launchProcess() throws Exception {
        return ExternalCompiler.run(generateProjectFile());
      }
    };
  }

  /**
   * Adds a plugin's classes directory when it exists, plus every jar in its lib directory. A
   * plugin path that is itself named classes is used directly; otherwise the classes subdirectory
   * is tried.
   */
  private static void appendPluginClasses(PathsList classpath, PluginId pluginId) {
    IdeaPluginDescriptor plugin = PluginManager.getPlugin(pluginId);
    File pluginDir = plugin.getPath();
    File pluginLibDir = new File(pluginDir, "lib");
    File classesDir = pluginDir.getName().equals("classes") ? pluginDir : new File(pluginDir, "classes");
    if (classesDir.exists()) {
      classpath.add(classesDir);
    }

    for (File jar : GosuSdkUtils.listFiles(pluginLibDir, GosuSdkUtils.withExtension("jar"))) {
      classpath.add(jar.getAbsolutePath());
    }
  }

  /**
   * Builds and starts the child JVM. It passes a classpath from three plugins, plus the current
   * classpath when headless, a fixed heap from compiler settings, the IDE's locale and a section
   * inclusion limit, then runs from the app directory.
   */
  private static Process run(String projectFile) throws ExecutionException {
    SimpleJavaParameters params = new SimpleJavaParameters();

    params.setMainClass("gw.compiler.ij.RemoteCompiler");

    PathsList classpath = params.getClassPath();
    appendPluginClasses(classpath, StudioApplication.STUDIO_PLUGIN_ID);
    // This plugin id is composed at runtime from the app code.
    PluginId appStudioPlugin = PluginId.getId("com.elnovio." + Version.getAppCode() + ".studio");
    appendPluginClasses(classpath, appStudioPlugin);
    appendPluginClasses(classpath, GosuAppComponent.EDITOR_PLUGIN_ID);
    if (ApplicationManager.getApplication().isHeadlessEnvironment()) {
      String cp = System.getProperty("java.class.path", "");
      // Headless runs add every entry of this JVM's java.class.path.
      classpath.addAll(Arrays.asList(cp.split(File.pathSeparator)));
    }

    ParametersList vmParams = params.getVMParametersList();
    vmParams.add("-client");
    int externalCompilerMemory = CompilerSettings.getInstance().getExternalCompilerMemory();
    // Both flags use the configured megabytes, so 512 gives -Xms512m -Xmx512m, a fixed-size heap.
    vmParams.add("-Xms" + externalCompilerMemory + "m");
    vmParams.add("-Xmx" + externalCompilerMemory + "m");
    vmParams.add("-Xverify:none");
    vmParams.add("-XX:+UseCompressedOops");
    Locale locale = Locale.getDefault();
    // The child gets this JVM's default language and country as system properties.
    vmParams.add("-Duser.language=" + locale.getLanguage());
    vmParams.add("-Duser.country=" + locale.getCountry());
    // -1 is sent when limiting second-pass verification is off; otherwise the configured limit is
    // sent.
    int sectionInclusionLimit = StudioSettings.getInstance().isLimitSecondPassVerification()
        ? StudioSettings.getInstance().getSectionInclusionLimit()
        : -1;
    vmParams.add("-DPCFsectionInclusionLimit=" + sectionInclusionLimit);

    ParametersList programParams = params.getProgramParametersList();
    programParams.add(projectFile);
    programParams.add(COMPILER_LOG);

    // Uses the java executable of the JVM running this code.
    String exePath = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    GeneralCommandLine commandLine = JdkUtil.setupJVMCommandLine(exePath, params, true);
    commandLine.setWorkDirectory(StudioApplication.getInstance().getAppDir());
    return commandLine.createProcess();
  }

  public void compile(Module ijModule, VirtualFile[] files, final Callback callback) {
    List<CompilationItem> items = Lists.newArrayList();
    // Each output path is derived from the file's source folder and its path relative to it,
    // within the module's output.
    for (VirtualFile file : files) {
      Pair<String, String> sourceFolderAndRelativePath = CompilerUtils.getSourceFolderAndRelativePath(ijModule, file);
      String sourcePath = file.getCanonicalPath();
      String outputPath = CompilerUtils.getOutputFile(ijModule, sourceFolderAndRelativePath).getAbsolutePath();
      items.add(new CompilationItem(new File(sourcePath), new File(outputPath)));
    }
    driver.compile(ijModule.getName(), items, new IDECallback() {
      // findFileByIoFile can return null for files the virtual file system does not know. Only
      // dependencies are filtered for null.
      private VirtualFile toVirtualFile(File file) {
        return LocalFileSystem.getInstance().findFileByIoFile(file);
      }

      private VirtualFile toVirtualFile(IFile file) {
        return LocalFileSystem.getInstance().findFileByIoFile(file.toJavaFile());
      }

      @Override
      public void compiling(CompilationItem item) {
        callback.compiling(toVirtualFile(item.sourceFile));
      }

      @Override
      public void compileIssue(File file, CompileIssueMessage.Category category, int offset, int line, int column, String message) {
        callback.compileIssue(toVirtualFile(file), CATEGORY_MAPPER.get(category), offset, line, column, message);
      }

      @Override
      public void compiled(CompilationItem item, int compilationTime, boolean successfully, Set<IFile> dependencies, Set<String> displayKeysDependencies, long fingerprint) {
        VirtualFile sourceFile = toVirtualFile(item.sourceFile);
        VirtualFile outputFile = null;
        // Touching the output file updates its timestamp, and refreshAndFindFileByIoFile makes the
        // virtual file system see it. A failed compile leaves outputFile null.
        if (successfully) {
          try {
            Files.touch(item.outputFile);
          } catch (IOException e) {
            // A touch failure is logged, and the output file is still looked up.
            LOG.error("Can't touch output file file " + item.outputFile, e);
          }
          outputFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(item.outputFile);
        }
        Set<VirtualFile> deps = Sets.newHashSet();
        // Dependencies not found in the virtual file system are dropped rather than passed on as
        // null.
        for (IFile dependency : dependencies) {
          VirtualFile file = toVirtualFile(dependency);
          if (file != null) {
            deps.add(file);
          }
        }
        callback.compiled(sourceFile, outputFile, deps, displayKeysDependencies, fingerprint, compilationTime);
      }

      @Override
      public void fatalError(String message, Throwable e) {
        callback.fatalError(message, e);
      }
    });
  }

  public void terminate() {
    // Closes the driver shared by every compile call on this instance.
    driver.close();
  }

  /**
   * Receives per-file notices mapped from the driver: start of compilation, each issue with its
   * position, completion with an output file that is null on failure, and fatal errors.
   */
  public static interface Callback {
    void compiling(@NotNull VirtualFile file);

    void compileIssue(@NotNull VirtualFile file,
                      @NotNull CompilerMessageCategory category,
                      int offset, int line, int column,
                      @NotNull String message);

    void compiled(@NotNull VirtualFile sourceFile,
                  @Nullable VirtualFile outputFile,
                  @NotNull Set<VirtualFile> dependencies,
                  Set<String> displayKeysDependencies, long fingerprint,
                  int compilationTime);

    void fatalError(@NotNull String message, @Nullable Throwable e);
  }
}
