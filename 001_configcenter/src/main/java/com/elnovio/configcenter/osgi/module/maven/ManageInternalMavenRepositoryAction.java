/*
 * Provides an IDE action, visible only when StudioApplication.isCustomerConfiguration() is true,
 * that opens a dialog wrapping ManageInternalMavenRepoPanel. The overridden OK action calls
 * panel.install() without calling the superclass, so the dialog stays open and several installs
 * can be run in turn. The relabelled Cancel button closes it.
 */
package com.elnovio.configcenter.osgi.module.maven;

import com.elnovio.configcenter.init.StudioApplication;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

import static com.elnovio.configcenter.osgi.module.OsgiModuleMessages.message;

public class ManageInternalMavenRepositoryAction extends AnAction
{


  public ManageInternalMavenRepositoryAction()
  {
    super(message("maven_repo.manage.action"));
  }

  @Override
  public void update(AnActionEvent e)
  {
    e.getPresentation().setVisible(StudioApplication.isCustomerConfiguration());
  }

  @Override
  public void actionPerformed(AnActionEvent e)
  {
    Project project = e.getProject();

    ManageRepositoryDialog dialog = new ManageRepositoryDialog(project);
    dialog.setTitle(message("maven_repo.manage.action"));
    dialog.show();
  }

  public class ManageRepositoryDialog extends DialogWrapper
  {
    private final ManageInternalMavenRepoPanel panel;


    protected ManageRepositoryDialog(@Nullable Project project)
    {
      super(project);
      panel = new ManageInternalMavenRepoPanel(project);
      // init() must come after the panel is created, because DialogWrapper calls createCenterPanel
      // from init.
      init();
      setOKButtonText(message("maven_repo.manage.install"));
      setCancelButtonText(message("maven_repo.manage.close"));
    }

    @Override
    protected void doOKAction()
    {
      panel.install();
    }

    @Override
    @Nullable
    protected JComponent createCenterPanel()
    {
      return panel.getPanel();
    }

  }
}
