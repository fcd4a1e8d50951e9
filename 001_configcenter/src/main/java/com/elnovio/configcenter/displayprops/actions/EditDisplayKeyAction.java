/*
 * Intention for display.properties files that opens DisplayKeyDialog in edit mode for the property
 * around the caret. The edit flag passed to the dialog is true here, where the create actions pass
 * false. Focus goes to the first value, and no value text is passed in. If the caret is not inside
 * a property, invoke returns without doing anything.
 */
package com.elnovio.configcenter.displayprops.actions;

import com.elnovio.configcenter.displayprops.DisplayKeyBundle;
import com.elnovio.configcenter.displayprops.view.DisplayKeyDialog;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.lang.properties.psi.impl.PropertyImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.GosuModuleUtil;

import org.jetbrains.annotations.NotNull;

public class EditDisplayKeyAction extends PsiElementBaseIntentionAction {

  public EditDisplayKeyAction() {
    setText(DisplayKeyBundle.message("QuickFix.editKey"));
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    PropertyImpl property = (PropertyImpl) PsiTreeUtil.getParentOfType(element, PropertyImpl.class);
    if (property == null) return;

    final IModule module = GosuModuleUtil.findModuleForPsiElement(element);
    // The name is normalised like a literal-derived key: trimmed, with each whitespace run turned
    // into a dot, so "Web Title" becomes "Web.Title".
    final String key = property.getName().trim().replaceAll("\\s+", ".");
    DisplayKeyDialog dlg = new DisplayKeyDialog(module, key, null, editor.getComponent(), true,
            DisplayKeyBundle.message("DisplayKeyDialog.Edit_Display_Key"), DisplayKeyDialog.FocusOn.FIRST_VALUE);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // Only the exact, case-sensitive file name is checked, so any file named display.properties in
    // any directory qualifies, whatever element the caret is on.
    return element.getContainingFile().getName().equals("display.properties");
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "gosu";
  }
}
