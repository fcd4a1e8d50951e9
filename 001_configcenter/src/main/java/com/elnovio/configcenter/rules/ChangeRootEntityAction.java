/*
 * Changes the root entity of the rule set open in the active rule editor. actionPerformed finds
 * the first selected editor that is an IJRuleEditor, asks its view to accept any pending edit, and
 * then runs the change as a named command. The command runs with the view's module pushed on the
 * type system, and the module is popped in a finally block.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.actions.TypeSystemAwareAction;

/**
 * Changes the root entity of the rule set shown in the selected rule editor.
 */
public class ChangeRootEntityAction extends TypeSystemAwareAction
{
  public ChangeRootEntityAction()
  {
    super(RulesBundle.message("RuleSetResourceTree.Change_root_entity"));
  }

  public void actionPerformed(AnActionEvent e)
  {
    FileEditor[] selectedEditors = FileEditorManager.getInstance(e.getProject()).getSelectedEditors();
    for (FileEditor editor : selectedEditors)
    {
      if (editor instanceof IJRuleEditor)
      {
        IView view = ((IJRuleEditor) editor).getView();
        if (view instanceof RuleSetView)
        {
          final RuleSetView ruleView = (RuleSetView) view;
          // A false result means the pending edit was not accepted, so the action stops without
          // changing anything.
          if (!ruleView.acceptEdit())
          {
            return;
          }
          RuleEditorUtil.runInCommand(e.getProject(), RulesBundle.message("Command.ChangeRootEntity"), new Runnable() {
            public void run() {
              // The selection is read inside the command, so nothing happens if no rule is
              // selected by the time it runs.
              RuleTreeNode selectedRule = ruleView.getSelectedRule();
              if (selectedRule != null) {
                IModule module = ruleView.getModule();
                try {
                  TypeSystem.pushModule(module);
                  ruleView.changeRootEntity(selectedRule.getRoot());
                } finally {
                  TypeSystem.popModule(module);
                }
              }
            }});
        }
        // Only the first IJRuleEditor is handled, even when its view is not a RuleSetView.
        return;
      }
    }
  }
}
