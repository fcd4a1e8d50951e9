/*
 * Compiler parser that accepts rule files, rule-set files, and any file named order.txt
 * (case-insensitive) whose parent directory name ends in "_dir".
 */
package com.elnovio.configcenter.rules;

import com.intellij.openapi.vfs.VirtualFile;

import gw.plugin.ij.compiler.parser.GosuClassCompilerParser;

public class RuleAndRuleSetCompilerParser extends GosuClassCompilerParser
{
  public boolean accepts(VirtualFile file)
  {
    return RuleUtil.isRuleFile(file) || RuleUtil.isRuleSetFile(file) || isOrderFile(file);
  }

  private boolean isOrderFile(VirtualFile file) {
    return file.getParent().getName().endsWith("_dir") && file.getName().equalsIgnoreCase("order.txt");
  }
}
