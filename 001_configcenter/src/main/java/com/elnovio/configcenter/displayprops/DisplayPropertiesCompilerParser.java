/*
 * Hooks display key properties files into the Gosu compiler's parsing step. accepts matches on the
 * file name alone, and parse reports success without adding output items or dependencies.
 */
package com.elnovio.configcenter.displayprops;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.vfs.VirtualFile;

import gw.compiler.ij.processors.DependencySink;
import gw.plugin.ij.compiler.parser.ICompilerParser;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DisplayPropertiesCompilerParser implements ICompilerParser {
  @Override
  public boolean accepts(@NotNull VirtualFile file) {
    return DisplayPropertiesUtil.isDisplayPropertiesName(file);
  }

  @Override
  public boolean parse(CompileContext context, VirtualFile file, List<TranslatingCompiler.OutputItem> outputItems, DependencySink sink) {
    return true;
  }
}
