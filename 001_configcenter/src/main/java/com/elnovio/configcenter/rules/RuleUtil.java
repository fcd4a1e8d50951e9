/*
 * Classifies rule-related files by name alone: a .gr rule file, a .grs rule-set file, or a file
 * named exactly order.txt; the PsiFile overloads return false for null and otherwise test the
 * underlying virtual file.
 */
package com.elnovio.configcenter.rules;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class RuleUtil
{
  public static boolean isRuleAssociatedFile( VirtualFile file )
  {
    return (
      isRuleFile( file )    ||      // .gr
        isRuleSetFile( file ) ||      // .grs
        isOrderFile( file )           // order.txt
    );
  }

  private static boolean isOrderFile( VirtualFile file ) {
    return "order.txt".equals( file.getName() );
  }

  public static boolean isRuleFile( PsiFile file ) {
    return file != null && isRuleFile( file.getVirtualFile() );
  }

  public static boolean isRuleFile( VirtualFile file )
  {
    // The comparison is case-sensitive, and a file with no extension, such as "Makefile", gives a
    // null extension and so returns false.
    return "gr".equals( file.getExtension() );
  }

  public static boolean isRuleSetFile( PsiFile file ) {
    return file != null && isRuleSetFile( file.getVirtualFile() );
  }

  public static boolean isRuleSetFile( VirtualFile file )
  {
    return "grs".equals( file.getExtension() );
  }


  private RuleUtil() {}
}
