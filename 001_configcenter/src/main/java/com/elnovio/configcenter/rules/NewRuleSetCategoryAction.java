/*
 * Adds a menu action that creates a new rule-set category as a child directory of the selected
 * folder. The action is visible and enabled only while the type system is started and the
 * selection is a directory whose qualified name is "rules" or lies beneath it. When run, it finds
 * the module for the folder and pushes it onto the type system for the whole operation. It then
 * shows a modal dialog for the name and creates the directory inside a write action.
 */
package com.elnovio.configcenter.rules;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PlatformIcons;

import gw.internal.gosu.parser.TypeSystemState;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.UIUtil;
import gw.util.concurrent.LocklessLazyVar;

import java.io.IOException;

public class NewRuleSetCategoryAction extends TypeSystemAwareAction
{
  private static final Logger LOG = Logger.getInstance(NewRuleSetCategoryAction.class);

  /**
   * The bundle lookup happens only when the type system is started; otherwise init yields an empty
   * string, which then becomes both the action text and its description.
   */
  public static final LocklessLazyVar<String> RULE_SET_CATEGORY = new LocklessLazyVar<String>() {
    @Override
    protected String init() {
      if (TypeSystem.getState() == TypeSystemState.STARTED) {
        return RulesBundle.message("RuleSetCategoryCreator.RuleSetCategory");
      } else {
        return "";
      }
    }
  };

  public NewRuleSetCategoryAction() {
    super(RULE_SET_CATEGORY.get(), RULE_SET_CATEGORY.get(), PlatformIcons.PACKAGE_ICON);
  }

  public void actionPerformed(final AnActionEvent e) {
    final VirtualFile rootDir = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    // With no virtual file in the event's data context there is nothing to create the folder in,
    // so the action ends silently.
    if (rootDir == null) {
      return;
    }

    // The module is pushed before the dialog opens because the dialog's uniqueness check resolves
    // types through the type system; the finally block pops it on cancel as well as on success.
    final IModule module = GosuModuleUtil.findModuleForFile(rootDir, (Project) e.getData(PlatformDataKeys.PROJECT));
    TypeSystem.pushModule(module);
    try {
      NewRuleSetCategoryDialog dialog = new NewRuleSetCategoryDialog(UIUtil.getFrame(null));
      dialog.setVisible(true);
      if (!dialog.isOk()) {
        return;
      }

      final String name = dialog.getRuleSetCategoryName();
      // Creating a directory changes the virtual file system, so it runs inside an application
      // write action; an IOException is logged instead of being thrown.
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        public void run() {
          try {
            rootDir.createChildDirectory(new SafeWriteRequestor() {
            }, name);
          } catch (IOException e) {
            LOG.error(e);
          }
        }
      });
    } finally {
      TypeSystem.popModule(module);
    }
  }

  public void updateImpl(AnActionEvent e) {
    if (TypeSystem.getState() == TypeSystemState.STARTED) {
      Presentation presentation = e.getPresentation();
      VirtualFile selection = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);

      boolean enabled = false;
      if (selection != null && selection.isDirectory()) {
        try {
          String fqn = RuleEditorUtil.getQualifiedName(selection);
          // "rules" itself or a nested package such as "rules.claims" enables the action, while
          // "rulesX" does not because a dot is required; an exception from the name lookup leaves
          // the action hidden.
          enabled = fqn != null && ("rules".equals(fqn) || fqn.startsWith("rules."));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      presentation.setVisible(enabled);
      presentation.setEnabled(enabled);
    }
  }
}
