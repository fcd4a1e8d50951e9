/*
 * Compiles one entity display-name file during an IntelliJ translating-compiler pass. parse reads
 * the file from disk into an EntityNode, checks it against its schema, compiles the Entity built
 * from it, and reports each issue to the CompileContext. Two helpers do the reporting, one for
 * schema issues and one for entity issues. Each turns an issue's position into a 1-based line and
 * column for addMessage, and into 0-based ones for an OpenFileDescriptor that lets the message
 * jump to the source. Gosu parse trees from compilation are then walked for dependencies, and the
 * file passes only when no errors were counted.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.pl.system.entity.displayName.DisplayNamesLoaderImpl;
import com.elnovio.pl.system.entity.displayName.DysplayNameValidationIssue;
import com.elnovio.pl.system.entity.displayName.Entity;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import gw.compiler.ij.processors.DependencyCollector;
import gw.compiler.ij.processors.DependencySink;
import gw.lang.parser.IParseTree;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import gw.plugin.ij.util.FileUtil;
import gw.xml.parser2.IXMLParseIssue;
import gw.xml.parser2.SchemaValidationResults;

import java.util.Collection;
import java.util.List;

public class EntityNamesCompilerParser implements ICompilerParser {
  /**
   * A file is claimed only when its type is the very object EntityNameFileType.INSTANCE, because
   * the comparison is by reference.
   */
  public boolean accepts( VirtualFile file ) {
    return file.getFileType() == EntityNameFileType.INSTANCE;
  }

  public boolean parse( CompileContext context, VirtualFile file, List<TranslatingCompiler.OutputItem> outputItems, DependencySink sink ) {
    EntityNode entityNode = DisplayNamesLoaderImpl.parseEntity( FileUtil.toIFile( file ).toJavaFile() );
    Entity entity = new Entity( entityNode );

    int errCount = 0;
    SchemaValidationResults schemaValidationResults = entityNode.validateSchema();
    // Only error counts are added to errCount, so warnings are reported but never fail the
    // compile. Schema errors do not stop entity.compile() from running.
    errCount += reportIssuesSchemaIssues( context, file, schemaValidationResults.getErrors(), CompilerMessageCategory.ERROR );
    reportIssuesSchemaIssues( context, file, schemaValidationResults.getWarnings(), CompilerMessageCategory.WARNING );

    entity.compile();

    errCount += reportIssues( context, file, entity.getValidationErrors(), CompilerMessageCategory.ERROR );
    reportIssues( context, file, entity.getValidationWarnings(), CompilerMessageCategory.WARNING );

    // Dependencies of every compiled Gosu parse tree go to the sink even when errors were found.
    List<IParseTree> parseTrees = entity.getParseTrees();
    for( IParseTree parseTree : parseTrees ) {
      DependencyCollector.collect( parseTree, sink );
    }

    // Schema and entity errors add up. For example, 0 schema errors and 2 entity errors give
    // errCount 2, so parse returns false.
    return errCount == 0;
  }

  protected int reportIssues( CompileContext context, VirtualFile file, List<DysplayNameValidationIssue> issues, CompilerMessageCategory category ) {
    for( DysplayNameValidationIssue issue : issues ) {
      String url = VirtualFileManager.constructUrl( LocalFileSystem.PROTOCOL, file.getPath() );

      int relativeOffset = issue.getRelativeOffset();
      Document document = FileDocumentManager.getInstance().getDocument( file );
      int offset = document.getLineStartOffset( issue.getLine() - 1 ) + (issue.getColumn() - 1) + relativeOffset;
      int line = document.getLineNumber( offset );
      int column = offset - document.getLineStartOffset( line );

      OpenFileDescriptor descriptor = new OpenFileDescriptor( context.getProject(), file, line, column );

      // Document lines and columns are 0-based, so one is added for addMessage while the
      // descriptor keeps the 0-based values.
      context.addMessage( category, issue.getMessage(), url, line + 1, column + 1, descriptor );

    }
    // The result is the size of the list passed in, which the caller adds to its error count.
    return issues.size();
  }

  protected int reportIssuesSchemaIssues( CompileContext context, VirtualFile file, Collection<? extends IXMLParseIssue> issues, CompilerMessageCategory category ) {
    for( IXMLParseIssue issue : issues ) {
      String url = VirtualFileManager.constructUrl( LocalFileSystem.PROTOCOL, file.getPath() );

      issue.getNode();
      // Schema issue positions are 1-based, as addMessage takes them. Subtracting one gives the 0-based line
      // and column that OpenFileDescriptor takes.
      int line = issue.getFileNameAndLineNumber().getLineNumber() - 1;
      int column = issue.getFileNameAndLineNumber().getColumnNumber() - 1;
      OpenFileDescriptor descriptor = new OpenFileDescriptor( context.getProject(), file, line, column );

      context.addMessage( category, issue.getUIMessage(), url, line + 1, column + 1, descriptor );
    }
    return issues.size();
  }
}
