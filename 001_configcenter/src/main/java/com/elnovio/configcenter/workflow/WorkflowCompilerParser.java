/*
 * Plugs workflow files into the IDE compiler. The file is parsed with its module pushed on the
 * Gosu type system. If parsing yields a workflow, it is verified, the dependencies of its Gosu
 * fragments go to the dependency sink, and any verification errors are reported against the file.
 * The source is copied to the standard output only when no errors were found. Without the pushed
 * module, the embedded Gosu could not be resolved.
 */
package com.elnovio.configcenter.workflow;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowProcessVerificationContext;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import gw.compiler.ij.processors.DependencyCollector;
import gw.compiler.ij.processors.DependencySink;
import gw.lang.parser.IParseTree;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.compiler.parser.CompilerUtils;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import gw.plugin.ij.util.FileUtil;
import gw.plugin.ij.util.GosuModuleUtil;

import java.util.List;

public class WorkflowCompilerParser implements ICompilerParser {

  protected int reportIssues(CompileContext context, VirtualFile file,
          String[] issues, CompilerMessageCategory category) {
    for (String issue : issues) {
      String url = VirtualFileManager.constructUrl(LocalFileSystem.PROTOCOL,
              file.getPath());
      OpenFileDescriptor descriptor = new OpenFileDescriptor(
              context.getProject(), file);
      context.addMessage(category, issue, url, 0, 0, descriptor);
    }
    return issues.length;
  }

  @Override
  public boolean accepts(VirtualFile file) {
    return WorkflowUtil.isWorkflowFile(file);
  }

  @Override
  public boolean parse(CompileContext context, VirtualFile file,
          List<TranslatingCompiler.OutputItem> outputItems,
          DependencySink sink) {
    // The IDE module owning the file is mapped to its Gosu module, which is the one pushed during
    // parsing.
    Module ijModule = context.getModuleByFile(file);
    IModule module = GosuModuleUtil.getModule(ijModule);
    WorkflowResourceController controller = WorkflowResourceController
            .instance();

    boolean parsedSuccessfully = true;
    // make sure the right module type system is pushed
    // so that any gosu fragments can be parsed
    TypeSystem.pushModule(module);
    try {
      WorkflowNode workflowProcess = controller.parseWorkflowFile(
              FileUtil.toIFile(file).toJavaFile());
      // perform additional verification of parsed workflow
      if (workflowProcess != null) {
        // A null parse result skips verification and leaves the file counted as successful.
        parsedSuccessfully = !verifyWorkflow(workflowProcess, context, file, sink);
      }
    } finally {
      TypeSystem.popModule(module);
    }
    // Failed files add no output item, so their source is not copied to the output.
    if (parsedSuccessfully) {
      outputItems.add(
              CompilerUtils.copySourceToStandardOut(ijModule, file));
    }
    return parsedSuccessfully;
  }

  /**
   * Verifies the workflow for logic and gosu compiler exceptions, reports
   * any errors found.
   *
   * @param workflowProcess root node of parsed workflow
   * @param context context that supports compilation
   * @param file source file in question
   * @param dependencySink sink receiving the dependencies of the workflow
   * @return true if errors were found
   */
  private boolean verifyWorkflow(WorkflowNode workflowProcess,
          CompileContext context,
          VirtualFile file,
          DependencySink dependencySink) {
    WorkflowProcessVerificationContext verificationContext = new WorkflowProcessVerificationContext();
    // Pattern validation is switched off for compile-time verification.
    verificationContext.setValidatePatterns(false);
    WorkflowResourceController.instance().verifyWorkflowProcess(
            workflowProcess, verificationContext);

    // report dependencies
    for (IParseTree parseTree : verificationContext.getParseTrees()) {
      DependencyCollector.collect(parseTree, dependencySink);
    }

    int errorCount = reportIssues(context, file,
            verificationContext.getErrors(),
            CompilerMessageCategory.ERROR);
    // Only the context's errors decide failure; no other category is reported here.
    return errorCount > 0;
  }
}
