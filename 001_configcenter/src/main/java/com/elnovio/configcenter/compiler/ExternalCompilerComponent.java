/*
 * Adapts ExternalCompiler to the IExternalCompiler interface from the Gosu plug-in, reporting
 * through the IDE's CompileContext. compileFile passes one file to ExternalCompiler.compile with a
 * callback that turns progress, issues and fatal errors into context messages and records the
 * output file and dependency data. One ExternalCompiler, built in the constructor, serves every
 * compileFile call for the project. A status listener, registered in initComponent and removed in
 * disposeComponent, calls terminate on it when each compilation finishes.
 */
package com.elnovio.configcenter.compiler;

import com.intellij.compiler.impl.javaCompiler.OutputItemImpl;
import com.intellij.openapi.compiler.CompilationStatusAdapter;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import gw.plugin.ij.compiler.FileDependencyInfo;
import gw.plugin.ij.compiler.GosuCompiler;
import gw.plugin.ij.compiler.IExternalCompiler;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"ComponentNotRegistered"})
public class ExternalCompilerComponent implements ProjectComponent, IExternalCompiler {
  private Project project;
  private ExternalCompiler externalCompiler;

  // Routes compiler events to the CompileContext it was built with; each use supplies its own
  // compiled() handling.
  private abstract class AbstractCallback implements ExternalCompiler.Callback {
    private final CompileContext context;

    public AbstractCallback(CompileContext context) {
      this.context = context;
    }

    public void compiling(@NotNull VirtualFile sourceFile) {
      GosuCompiler.setProgressText(context, sourceFile);
    }

    public void compileIssue(@NotNull VirtualFile sourceFile, @NotNull CompilerMessageCategory category, int offset, int line, int column, @NotNull String message) {
      // The descriptor lets the reported message jump to the issue's character offset in the
      // source file.
      OpenFileDescriptor descriptor = new OpenFileDescriptor(context.getProject(), sourceFile, offset);
      context.addMessage(category, message, sourceFile.getUrl(), line, column, descriptor);
    }

    public void fatalError(@NotNull String message, @Nullable Throwable e) {
      VirtualFile logFileByPath = LocalFileSystem.getInstance().findFileByPath(
          project.getBasePath() + "/" +
          "compiler.log");     
      context.addMessage(CompilerMessageCategory.ERROR, message, logFileByPath != null ? logFileByPath.getUrl() : null, 0, 0);
      if (e != null) {
        e.printStackTrace();
      }
    }
  };

  public static ExternalCompilerComponent getInstance(@NotNull Project project) {
    return project.getComponent(ExternalCompilerComponent.class);
  }

  private final CompilationStatusListener compilationListener = new CompilationStatusAdapter() {
    public void compilationFinished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
      // Runs after every build, aborted or not and whatever the error count, so the compiler is
      // terminated between builds.
      externalCompiler.terminate();
    }
  };

  public ExternalCompilerComponent(Project project) {
    this.project = project;
    externalCompiler = new ExternalCompiler(project);
  }

  public FileDependencyInfo compileFile(@NotNull final CompileContext context,
                                        @NotNull final Module ijModule, @NotNull final VirtualFile file,
                                        final List<TranslatingCompiler.OutputItem> outputItems) {
    // A one-element array, because the anonymous callback cannot assign a captured local; it holds
    // what compiled() produces.
    final FileDependencyInfo[] info = new FileDependencyInfo[1];
    externalCompiler.compile(ijModule, new VirtualFile[]{file}, new AbstractCallback(context) {
          public void compiled(@NotNull VirtualFile sourceFile, @Nullable VirtualFile outputFile, @NotNull Set<VirtualFile> dependencies, Set<String> displayKeysDependencies, long fingerprint, int compilationTime) {
            // With no output file, nothing is added to outputItems and info stays null. The output
            // path is stored with forward slashes.
            if (outputFile != null) {
              outputItems.add(new OutputItemImpl(FileUtil.toSystemIndependentName(outputFile.getPath()), sourceFile));
              info[0] = new FileDependencyInfo(sourceFile, dependencies, displayKeysDependencies, fingerprint, compilationTime);
            }
          }
        }
    );
    // Returns whatever compiled() stored by the time compile returns, or null if it stored
    // nothing.
    return info[0];
  }

  public void projectOpened() {
  }

  public void projectClosed() {
  }

  public void initComponent() {
    CompilerManager.getInstance(project).addCompilationStatusListener(compilationListener);
  }

  public void disposeComponent() {
    CompilerManager.getInstance(project).removeCompilationStatusListener(compilationListener);
  }

  @NotNull
  public String getComponentName() {
    return "ExternalCompilerComponent";
  }
}
