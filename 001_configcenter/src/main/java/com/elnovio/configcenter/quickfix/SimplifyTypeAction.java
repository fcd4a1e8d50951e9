/*
 * An editor intention that rewrites a qualified Gosu type literal into its simplified form. It
 * also adds the imports that the simplified form needs. isAvailable offers it only when the
 * outermost type literal around the caret contains a dot and is not inside a uses statement.
 * invoke then rebuilds that same literal and swaps it into the file.
 */
package com.elnovio.configcenter.quickfix;

import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import gw.plugin.ij.lang.psi.IGosuPsiElement;
import gw.plugin.ij.lang.psi.api.statements.IGosuUsesStatement;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeLiteralImpl;
import gw.plugin.ij.lang.psi.util.GosuPsiParseUtil;
import gw.plugin.ij.util.ClassLord;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SimplifyTypeAction extends PsiElementBaseIntentionAction {
  public SimplifyTypeAction() {
    this.setText("Simplify Type");
  }

  /**
   * Takes the topmost type literal, so a caret inside a type argument still acts on the whole
   * literal. Returns null outside any literal.
   */
  protected GosuTypeLiteralImpl getRootLiteral( PsiElement element ) {
    GosuTypeLiteralImpl typeLiteral = (GosuTypeLiteralImpl)PsiTreeUtil.getTopmostParentOfType(element, GosuTypeLiteralImpl.class);
    return typeLiteral;
  }
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
  PsiFile file = element.getContainingFile();
  // Stops when the file cannot be made writable; without an editor the check is skipped.
  if (editor != null && !CodeInsightUtilBase.prepareFileForWrite(file)) {
    return;
  }

  GosuTypeLiteralImpl literal = getRootLiteral(element);
  if (literal == null)
  {
    return;
  }

  // ClassLord.simplifyTypes fills this map, and its values are the types to import. A
  // LinkedHashMap keeps the imports in the order they were recorded.
  Map<String, String> simplified = new LinkedHashMap<String, String>();
  String simpleTypeText = ClassLord.simplifyTypes(literal.getText(), (IGosuPsiElement) file, simplified);
  // Parses the short text against the same file, passing the pending imports, before those imports
  // are added to the file.
  PsiElement simplifiedPsi = GosuPsiParseUtil.parseFullTypeLiteral(simpleTypeText, file, simplified.values());

  for ( String imp: simplified.values() )
  {
    ClassLord.doImport(imp, file );
  }

  literal.replace(simplifiedPsi);
}

  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    GosuTypeLiteralImpl rootLiteral = getRootLiteral(element);
    // For example, "java.util.List" qualifies, but a plain "List" does not, and neither does any
    // literal inside a uses statement.
    return rootLiteral != null && rootLiteral.getText().contains(".") &&
            PsiTreeUtil.getParentOfType(rootLiteral, IGosuUsesStatement.class)==null;
  }


  @NotNull
  public String getFamilyName() {
    return "gosu";
  }
}
