/*
 * Compiler step for entity and typelist definition files. For each type the file defines, parse
 * registers that type with the dependency sink, and for eti and tti files it also registers the
 * types the metadata loader lists as dependencies. It then reports the loader's validation issues
 * for those types as compile errors at their line and column. The source is passed to the output
 * and true is returned only when no issue matched.
 */
package com.elnovio.configcenter.entities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.MetadataValidationIssue;
import com.elnovio.configcenter.typelist.TIXFileType;
import com.elnovio.configcenter.typelist.TTIFileType;
import com.elnovio.configcenter.typelist.TTXFileType;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import gw.compiler.ij.processors.DependencySink;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.compiler.parser.CompilerUtils;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.TypeUtil;

import java.util.List;

public class EntityAndTypelistCompilerParser implements ICompilerParser
{

  /**
   * accepts returns true only for files of these four types.
   */
  private static List<FileType> VALID_TYPES = ImmutableList.<FileType>of(
      EntityFileType.INSTANCE,
      TTIFileType.INSTANCE,
      TTXFileType.INSTANCE,
      TIXFileType.INSTANCE
  );

  private String getTypeNameWithoutNamespace( String typeName )
  {
    // Drops everything up to the first dot only: "entity.Claim" gives "Claim", while "a.b.C" gives
    // "b.C".
    int index = typeName.indexOf( '.' );
    return index != -1 ? typeName.substring( index + 1 ) : typeName;
  }

  @Override
  public boolean accepts( VirtualFile file )
  {
    return VALID_TYPES.contains( file.getFileType() );
  }

  @Override
  public boolean parse( CompileContext context, VirtualFile file, List<TranslatingCompiler.OutputItem> outputItems, DependencySink sink )
  {
    Module ijModule = context.getModuleByFile( file );
    // Local-file URL attached to every error message reported for this file.
    String url = VirtualFileManager.constructUrl( LocalFileSystem.PROTOCOL, file.getPath() );

    // pull out extension and package/gosu name
    String extension = file.getExtension();
    List<String> typeNames = TypeUtil.getTypesForFile( GosuModuleUtil.getModule( ijModule ), file );


    for ( String typeName: typeNames ) {
      // Names that don't resolve to a valid type are skipped, together with their dependencies.
      IType entityType = TypeSystem.getByFullNameIfValid( typeName );

      // register gosu type representing the file
      if( entityType != null )
      {
        sink.addType( entityType );
        // register dependencies
        List<String> dependencies = Lists.newArrayList();
        // Only eti and tti extensions pull in dependencies; files with any other accepted
        // extension register just their own types.
        if ( extension.equals( "eti" ) ) {
          dependencies.addAll( MetadataLoader.getInstance().getEntityDependencies( typeName ) );
        }
        else if ( extension.equals( "tti" ) ) {
          dependencies.addAll( MetadataLoader.getInstance().getTypelistDependencies( typeName ) );
        }
        for ( String dependency: dependencies ) {
          // Dependency names that do not resolve to a valid type are left out of the sink.
          IType type = TypeSystem.getByFullNameIfValid( dependency );
          if( type != null )
          {
            sink.addType( type );
          }
        }
      }
    }

    // register errors
    Multimap<String, MetadataValidationIssue> errors = MetadataLoader.getInstance().getErrors();

    boolean noErrors = true;
    // Source is copied to output only when none of this file's types have errors.
    if ( !errors.isEmpty() ) {
      for ( String typeName : typeNames ) {
        // Issues are looked up by the short type name, and a Guava Multimap returns an empty
        // collection for a name with no issues.
        for( MetadataValidationIssue issue : errors.get( getTypeNameWithoutNamespace( typeName ) ) )
        {
          int line = issue.getLine();
          int column = issue.getColumn();
          OpenFileDescriptor descriptor = new OpenFileDescriptor( context.getProject(), file, line - 1, column - 1 );
          context.addMessage( CompilerMessageCategory.ERROR, issue.toString(), url, line, column, descriptor );
          noErrors = false;
        }
      }
    }
    if ( noErrors ) {
      outputItems.add( CompilerUtils.copySourceToStandardOut( ijModule, file ) );
    }
    return noErrors;
  }

}
