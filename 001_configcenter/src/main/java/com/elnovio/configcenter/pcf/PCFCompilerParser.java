/*
 * Bridges the compiler and the PCF verifier. Accepts PCF files, resolves each file's type name and
 * loads its PCF config, then reports an error for modal base classes. It runs the verification
 * service inside a pushed global module, feeds the resulting parse trees into the dependency sink,
 * and turns the verifier's warnings and errors into navigable compiler messages. A file's source
 * is copied to the output only when no error was recorded.
 */
package com.elnovio.configcenter.pcf;

import com.google.common.collect.Lists;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.PCFVerificationService;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import gw.compiler.ij.processors.DependencyCollector;
import gw.compiler.ij.processors.DependencySink;
import gw.lang.parser.IParseTree;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.compiler.parser.CompilerUtils;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.TypeUtil;
import gw.xml.XMLParseException;
import gw.xml.parser2.IXMLParseIssue;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * PCFCompilerParser is bridge between the compiler infrastructure and the 
 * existing verifier code.
 */
public class PCFCompilerParser implements ICompilerParser {

  public static final String PC_FSECTION_INCLUSION_LIMIT = "PCFsectionInclusionLimit";

  /**
   * Adds one message per issue in the given category, placed at the issue's own file, which may
   * differ from the file parameter. Returns the issue count, which the caller uses for errors.
   */
  protected int reportIssues(CompileContext context,
      VirtualFile file,
      Collection<IXMLParseIssue> issues,
      CompilerMessageCategory category) {

    for (IXMLParseIssue issue : issues) {
      File ioFile = issue.getFileNameAndLineNumber().getFile();
      VirtualFile vf = VfsUtil.findFileByIoFile(ioFile, false);
      String url = VirtualFileManager.constructUrl(LocalFileSystem.PROTOCOL, vf.getPath());
      PLXMLNode node = issue.getNode();
      // Issue positions are 1-based, as compiler messages take them; the descriptor is 0-based, so line 12 becomes 11.
      int line = issue.getFileNameAndLineNumber().getLineNumber() - 1;
      int column = issue.getFileNameAndLineNumber().getColumnNumber() - 1;

      OpenPCFFileDescriptor cd = new OpenPCFFileDescriptor( context.getProject(), vf, line, column, node);
      // The compiler message takes the 1-based position back.
      context.addMessage(category, issue.getUIMessage(), url, line + 1, column + 1, cd);
    }
    return issues.size();
  }

  protected boolean verifyPCF(CompileContext context,
      VirtualFile file, PLXMLNode rootNode, DependencySink sink) {
    // The global module is pushed for verification and popped in finally, even if verify throws.
    TypeSystem.pushGlobalModule();
    try {
      PCFVerificationService verifier = PCFVerificationService.instance();
      String id = rootNode.getAttributeValue("id");
      rootNode.getAttributeValue("mode");
      File ioFile = new File(file.getPath());

      List<IParseTree> parseTrees = Lists.newArrayList();
      // verify fills parseTrees, and every tree's dependencies are then recorded in the sink.
      verifier.verify(ioFile, id, parseTrees, StudioSettings.getInstance().isLimitSecondPassVerification(), StudioSettings.getInstance().getSectionInclusionLimit(), null);
      for( IParseTree parseTree : parseTrees ) {
        DependencyCollector.collect( parseTree, sink );
      }

      // Warnings are reported but do not affect the result; only the error count decides failure.
      reportIssues(context, file, verifier.getWarningsFromFile(ioFile), CompilerMessageCategory.WARNING);
      int errors = reportIssues(context, file, verifier.getErrorsFromFile(ioFile), CompilerMessageCategory.ERROR);

      // Returns true on failure, the inverse of parse's ok flag.
      return errors > 0;
    }
    finally {
      TypeSystem.popGlobalModule();
    }
  }

  public boolean accepts(VirtualFile file) {
    // Identity check against the singleton PCF file type.
    return file.getFileType() == PCFFileType.INSTANCE;
  }

  public boolean parse(CompileContext context,
                       VirtualFile file,
                       List<TranslatingCompiler.OutputItem> outputItems,
                       DependencySink sink) {

    Module ijModule = context.getModuleByFile(file);
    boolean ok = true;
    // Takes the first type registered for the file; this sits outside the try, so a failure here
    // propagates rather than becoming a compile message.
    String pcfTypeName = (String) TypeUtil.getTypesForFile(GosuModuleUtil.getModule(ijModule), file).get(0);

    try {
      PCFElementConfig pcfBase = PLDependencies.getPCFService().getConfig(pcfTypeName);

      if (pcfBase != null) {
        // The modal-base-class error does not stop verification, so the verifier's own errors are
        // still reported.
        if(pcfBase.isModalBaseClass()) {
          String url = VirtualFileManager.constructUrl(LocalFileSystem.PROTOCOL, file.getPath());
          OpenFileDescriptor cd = new OpenFileDescriptor( context.getProject(), file, 0, 0 );
          context.addMessage(CompilerMessageCategory.ERROR, "Modal PCFs must contain the mode in the file name.", url, 0, 0, cd);
          ok = false;
        }

        PLXMLNode rootNode = pcfBase.getXMLNode();

        // With no root node, verification is skipped and ok keeps its current value.
        if( rootNode != null ) {
          boolean failed = verifyPCF(context, file, rootNode, sink);
          if (failed) {
            ok = false;
          }
        }
      }
    }
    catch (Exception e) {
      String url = VirtualFileManager.constructUrl(LocalFileSystem.PROTOCOL, file.getPath());
      int line = 0;
      if( e instanceof XMLParseException ) {
        line = ((XMLParseException)e).getLineNumber();
      }
      // The descriptor is 0-based and the message 1-based, as in reportIssues.
      OpenFileDescriptor cd = new OpenFileDescriptor( context.getProject(), file, line - 1, 0 );
      context.addMessage( CompilerMessageCategory.ERROR, e.getMessage(), url, line, 0, cd );
      ok = false;
    }

    if( ok ) {
      // Only files with no recorded error produce an output item.
      outputItems.add( CompilerUtils.copySourceToStandardOut( ijModule, file ) );
    }
    return ok;
  }

  /**
   * Follows getCause links until one returns null and returns that last throwable; a throwable
   * with no cause is returned unchanged.
   */
  private Throwable getDeepestException( Throwable t ) {
    while( true ) {
      if( t.getCause() != null ) {
        t = t.getCause();
        continue;
      }
      break;
    }
    return t;
  }


}
