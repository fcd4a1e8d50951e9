package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.actions.StudioActions;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * Adds a new rule to the rule set shown in the current view.
 */
public class NewRuleAction extends AbstractRuleAction
{
  public NewRuleAction()
  {
    super(RulesBundle.message("NewRuleDialog.New_Rule"));
  }

  /**
   * The view type is checked again here; with any other view the action does nothing.
   */
  public void actionPerformed(AnActionEvent e)
  {
    IView view = StudioActions.getView(e);
    if(view instanceof RuleSetView) {
      ((RuleSetView) view).addNewRule();
    }
  }
}
