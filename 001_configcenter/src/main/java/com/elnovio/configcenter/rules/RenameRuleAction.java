/*
 * Context action that renames the rule selected in a rule-set view; it is enabled only when that
 * selection has a parent node, so a root node cannot be renamed.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.actions.StudioActions;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class RenameRuleAction extends AbstractRuleAction
{
  public RenameRuleAction()
  {
    super(RulesBundle.message("Refactoring.Rename.Rule"));
  }

  public void actionPerformed(AnActionEvent e)
  {
    // Views of any other kind are ignored, so the action does nothing outside a rule-set view.
    IView view = StudioActions.getView(e);
    if (view instanceof RuleSetView) {
      ((RuleSetView) view).renameSelectedRule();
    }
  }

  public boolean canDoAction(AnActionEvent e)
  {
    if (!super.canDoAction(e)) {
      return false;
    }

    RuleTreeNode ruleSelection = ((RuleSetView) StudioActions.getView(e)).getSelectedRule();
    return ruleSelection != null && ruleSelection.getParent() != null;
  }
}
