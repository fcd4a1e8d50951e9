/*
 * Offers to turn the Gosu string literal at the caret into a display key reference. Both
 * isAvailable and invoke find the nearest GosuRawExpression around the element and go on only if
 * it parses to a string literal. invoke then builds a suggested key name from the literal's value
 * and opens DisplayKeyDialog in create mode with focus on the key name. If the dialog reports a
 * created key, invoke replaces the element's text with "displaykey." followed by the chosen name.
 */
package com.elnovio.configcenter.displayprops.actions;

import com.elnovio.configcenter.displayprops.DisplayKeyBundle;
import com.elnovio.configcenter.displayprops.view.DisplayKeyDialog;
import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import gw.lang.parser.IParsedElement;
import gw.lang.parser.expressions.IStringLiteralExpression;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.lang.parser.GosuRawExpression;
import gw.plugin.ij.util.GosuModuleUtil;

import org.jetbrains.annotations.NotNull;

public class ConvertLiteralIntoDisplayKeyAction extends PsiElementBaseIntentionAction {

  public ConvertLiteralIntoDisplayKeyAction() {
    setText(DisplayKeyBundle.message("QuickFix.convertLiteralToKey"));
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // With no editor there is no component to parent the dialog and no document to edit, so
    // nothing happens; nothing happens either if the file cannot be made writable.
    if (editor == null || !CodeInsightUtilBase.prepareFileForWrite(element.getContainingFile())) return;

    GosuRawExpression rawExpr = (GosuRawExpression) PsiTreeUtil.getContextOfType(element, new Class[]{GosuRawExpression.class});
    if (rawExpr == null) return;

    IParsedElement parsedElement = rawExpr.getParsedElementImpl();

    if (parsedElement instanceof IStringLiteralExpression) {
      IStringLiteralExpression expr = (IStringLiteralExpression) parsedElement;
      final IModule module = GosuModuleUtil.findModuleForPsiElement(element);

      String value = expr.getValue();
      final int pkeyLimit = 30;
      // The suggested key is at most the first 30 characters, trimmed, with each whitespace run
      // turned into a dot: "Save  the record" becomes "Save.the.record". A longer literal is cut
      // at 30 characters before trimming.
      final String key = (value.length() > pkeyLimit ? value.substring(0, pkeyLimit) : value).trim().replaceAll("\\s+", ".");

      DisplayKeyDialog dlg = new DisplayKeyDialog(module, key, value, editor.getComponent(), false,
              DisplayKeyBundle.message("DisplayKeyDialog.Create_Display_Key"), DisplayKeyDialog.FocusOn.KEY_NAME);

      // When no key was created, the document is left unchanged.
      if (dlg.createdKey()) {
        String substitution = "displaykey." + dlg.getDisplayKeyName();
        Document document = editor.getDocument();
        // The replaced span covers only this element's text, starting at its text offset.
        int start = element.getTextOffset();
        int end = element.getTextOffset() + element.getTextLength();

        document.replaceString(start, end, substitution);
      }
    }
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // Same lookup and test as invoke, so the action is offered exactly when invoke can get past
    // its literal check.
    GosuRawExpression rawExpr = (GosuRawExpression) PsiTreeUtil.getContextOfType(element, new Class[]{GosuRawExpression.class});
    return rawExpr != null && rawExpr.getParsedElementImpl() instanceof IStringLiteralExpression;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "gosu";
  }
}
