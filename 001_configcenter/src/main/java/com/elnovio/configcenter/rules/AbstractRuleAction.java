/*
 * Base for editor actions that should be usable only when the current view is a rule set view with
 * a rule selected. updateImpl turns canDoAction into the enabled state, so a subclass can override
 * canDoAction to narrow or widen when it is enabled.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.actions.StudioActions;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import gw.plugin.ij.actions.TypeSystemAwareAction;

/**
 * Base for actions that are enabled only while a rule is selected in a rule set view.
 */
public abstract class AbstractRuleAction extends TypeSystemAwareAction
{
  public AbstractRuleAction(String name)
  {
    super(name);
  }

  protected void updateImpl(AnActionEvent e)
  {
    Presentation presentation = e.getPresentation();
    presentation.setEnabled(canDoAction(e));
  }

  /**
   * Returns false for any other kind of view, or when no rule is selected.
   */
  protected boolean canDoAction(AnActionEvent e)
  {
    IView view = StudioActions.getView(e);
    if (!(view instanceof RuleSetView))
    {
      return false;
    }
    RuleTreeNode ruleSelection = ((RuleSetView) view).getSelectedRule();
    return ruleSelection != null;
  }
}
