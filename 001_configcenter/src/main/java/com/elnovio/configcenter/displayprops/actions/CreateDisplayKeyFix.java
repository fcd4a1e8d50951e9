/*
 * Quick fix that opens DisplayKeyDialog in create mode, with focus on the first value, for a key
 * expression given at construction. invokeImpl turns that expression into an initial key name by
 * dropping everything up to the first dot and any parenthesised part.
 */
package com.elnovio.configcenter.displayprops.actions;

import com.elnovio.configcenter.displayprops.DisplayKeyBundle;
import com.elnovio.configcenter.displayprops.view.DisplayKeyDialog;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import gw.lang.reflect.module.IModule;
import gw.plugin.ij.intentions.BaseIntentionAction;
import gw.plugin.ij.util.GosuModuleUtil;

import org.jetbrains.annotations.NotNull;

public class CreateDisplayKeyFix extends BaseIntentionAction {

  private String keyExpression;

  public CreateDisplayKeyFix(String keyExpression) {
    this.keyExpression = keyExpression;
  }

  public void invokeImpl(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    final IModule module = GosuModuleUtil.findModuleForPsiElement(file);

    String key = keyExpression;
    // indexOf gives -1 when there is no dot, so idx is 0 and the key is kept whole. For
    // "displaykey.Web.Title(arg)", idx is 11 and the key becomes "Web.Title(arg)".
    int idx = key.indexOf('.') + 1;
    if (idx > 0 && idx <= key.length()) {
      key = key.substring(idx);      
    }
    // The greedy pattern removes everything from the first "(" to the last ")", so
    // "Web.Title(arg)" becomes "Web.Title".
    key = key.replaceAll("\\(.*\\)", "");

    DisplayKeyDialog dlg = new DisplayKeyDialog(module, key, null, editor.getComponent(), false,
            DisplayKeyBundle.message("DisplayKeyDialog.Create_Display_Key"), DisplayKeyDialog.FocusOn.FIRST_VALUE);
  }

  @NotNull
  public String getText() {
    return "Create Display Key";
  }

  @NotNull
  public String getFamilyName() {
    return "studio";
  }

}
