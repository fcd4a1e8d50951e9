/*
 * Application component that, on initialization, replaces three built-in actions: each id is
 * unregistered and then registered again with an action that does nothing when run and hides
 * itself on every update, so menus and toolbars using those ids show nothing.
 */
package com.elnovio.configcenter;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.components.ApplicationComponent;

import org.jetbrains.annotations.NotNull;

public class SetupStudioActions implements ApplicationComponent {
  private final ActionManager myActionManager;

  public SetupStudioActions(ActionManager actionManager) {
    myActionManager = actionManager;
  }

  public void initComponent() {
    disableAction("TechnicalSupport");
    disableAction("SendFeedback");
    disableAction("Help.JetBrainsTV");
  }

  private void disableAction(String id) {
    // Unregistering first frees the id so the replacement can be registered under the same name.
    myActionManager.unregisterAction(id);
    myActionManager.registerAction(id, new AnAction() {
      @Override
      public void actionPerformed( AnActionEvent e ) {
      }
      @Override
      public void update(AnActionEvent e) {
        e.getPresentation().setVisible(false);
      }
    });
  }

  public void disposeComponent() {
  }

  @NotNull
  public String getComponentName() {
    return "Setup Studio Actions";
  }

}
