/*
 * Blocks moves of entity name, workflow and rule set files and of any file whose path contains
 * "locale", then defers to the standard file and directory move handler. Both doMove overloads run
 * the same check first and return silently, so a single unmovable element cancels the whole batch.
 */
package com.elnovio.configcenter.refactoring;

import com.elnovio.configcenter.entitynames.EntityNamesUtil;
import com.elnovio.configcenter.rules.RuleUtil;
import com.elnovio.configcenter.workflow.WorkflowUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.move.MoveCallback;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesHandler;

import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuClassDefinition;

import org.jetbrains.annotations.Nullable;

public class StudioMoveHandlerDelegate extends MoveFilesOrDirectoriesHandler {
  @Override
  public void doMove(Project project, PsiElement[] elements, PsiElement targetContainer, @Nullable MoveCallback callback) {
    if( notMovable( elements ) ) {
      return;
    }
    super.doMove(project, elements, targetContainer, callback);
  }

  @Override
  public void doMove(PsiElement[] elements, PsiElement targetContainer) {
    if( notMovable( elements ) ) {
      return;
    }
    super.doMove(elements, targetContainer);
  }

  // entity name, workflow, rule set and locale files must not be moved
  private boolean notMovable( PsiElement[] elements )
  {
    for (PsiElement element : elements) {
      // The file of the navigation element is checked, so an element is judged by the file it
      // lives in; elements with no containing file are skipped.
      PsiFile psiFile = element.getNavigationElement().getContainingFile();
      String path;
      if (psiFile != null) {
        path = psiFile.getVirtualFile().getPath();
        if (EntityNamesUtil.isEntityNameFile(psiFile) || WorkflowUtil.isWorkflowFile(psiFile) || RuleUtil.isRuleSetFile(psiFile)
            || path.contains( "locale" ) ) {
          return true;
        }
      }
    }
    return false;
  }


  @Override
  public boolean canMove(PsiElement[] elements, PsiElement targetContainer) {
    for (PsiElement element : elements) {
      // A class definition whose file is a rule set reports movable at once, without asking the
      // base handler.
      if (element instanceof IGosuClassDefinition) {
        PsiFile psiFile = element.getContainingFile();
        if (RuleUtil.isRuleSetFile(psiFile)) {
          return true;
        }
      }
    }
    return super.canMove(elements, targetContainer);
  }
}
