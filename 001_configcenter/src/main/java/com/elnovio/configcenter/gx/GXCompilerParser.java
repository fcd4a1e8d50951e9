/*
 * Checks .gx model files during compilation. Each mapped property of the model is looked up in a
 * node tree built from the model's root type, and each node that yields an error message adds one
 * error to the compile context. A file with no errors is copied unchanged to the module output and
 * parse returns true. A file with errors produces no output and parse returns false. parse drives
 * the flow, getErrorList collects the errors and reportIssues sends them to the compile context.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.commons.system.gx.GXModellerMappedProperty;
import com.elnovio.commons.system.gx.GXModellerXMLModel;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import gw.compiler.ij.processors.DependencySink;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.compiler.parser.CompilerUtils;
import gw.plugin.ij.compiler.parser.ICompilerParser;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.util.FileUtil;
import gw.plugin.ij.util.GosuModuleUtil;

import java.util.ArrayList;
import java.util.List;

public class GXCompilerParser implements ICompilerParser
{
  /**
   * Adds one message per string, each pointing at the start of the file (line and column 0), and
   * returns the count. An empty array adds nothing and returns 0.
   */
  protected int reportIssues( CompileContext compilerCtx, VirtualFile virtualFile, String[] messages, CompilerMessageCategory category )
  {
    for( String message : messages )
    {
      String url = VirtualFileManager.constructUrl(LocalFileSystem.PROTOCOL, virtualFile.getPath());
      OpenFileDescriptor openFileDescriptor = new OpenFileDescriptor(compilerCtx.getProject(), virtualFile);
      compilerCtx.addMessage(category, message, url, 0, 0, openFileDescriptor);
    }
    return messages.length;
  }

  public boolean accepts( VirtualFile virtualFile )
  {
    // The comparison is case-sensitive, so an extension of "GX" is not accepted.
    return "gx".equals(virtualFile.getExtension());
  }

  public boolean parse( CompileContext compilerCtx, VirtualFile virtualFile, List<TranslatingCompiler.OutputItem> outputItems, DependencySink dependencySink )
  {
    IDEAFile ideaFile = FileUtil.toIFile(virtualFile);
    Module ijModule = compilerCtx.getModuleByFile( virtualFile );
    IModule module = GosuModuleUtil.getModule( ijModule );
    GXModellerXMLModel model = new GXModellerXMLModel(ideaFile.getName(), ideaFile, module);
    List<String> messages = getErrorList(model, new GXModellerTreeNode(model, model.getRootType()), model.getMappedProperties());
    // Errors are collected before any output is produced. With two bad properties, messages holds
    // two entries, mapped is false and nothing is copied.
    boolean mapped = messages.size() == 0;
    if (mapped)
    {
      outputItems.add( CompilerUtils.copySourceToStandardOut( ijModule, virtualFile ) );
    }
    // always report issues if any
    reportIssues( compilerCtx, virtualFile, messages.toArray(new String[messages.size()]), CompilerMessageCategory.ERROR );

    return mapped;
  }

  private List<String> getErrorList(GXModellerXMLModel model, GXModellerTreeNode nodeRoot, List<GXModellerMappedProperty> properties)
  {
    List<String> messages = new ArrayList<String>(properties.size());
    for (GXModellerMappedProperty mp : properties)
    {
      GXModellerTreeNode node = nodeRoot.findByDotPath(mp.getFullDotPath());
      // A path that is missing from the current type tree gets a detached node flagged as no
      // longer existing. It still goes through the error check below instead of being skipped.
      if (node == null)
      {
        GXVarSpec varSpec = new GXVarSpec(mp.getFullDotPath(), mp.getType(), null);
        node = new GXModellerTreeNode(model, null, varSpec);
        node.setPropertyNoLongerExists(true);
      }
      node.setPropertyInclusionType(mp.getPropertyInclusionType());
      node.setReferencedModel(mp.getReferencedModel());
      String message = node.getErrorMessage();
      if (message != null)
      {
        messages.add(message);
      }
    }
    return messages;
  }
}
