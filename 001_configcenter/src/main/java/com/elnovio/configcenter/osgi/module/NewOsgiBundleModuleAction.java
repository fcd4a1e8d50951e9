/*
 * Creates a new OSGi bundle module from a dialog in which the user enters a module name, group id
 * and artifact id. The action only opens the dialog. Pressing OK validates the input, rejects
 * names or coordinates already used in the project, and then builds the module next to the
 * configuration module's content root inside Util.runWriteAction. Any failure is logged, shown in
 * an error dialog, and leaves the dialog open so the user can correct the input.
 */
package com.elnovio.configcenter.osgi.module;

import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.osgi.module.maven.ConfigurationUpdater;
import com.intellij.ide.projectWizard.ProjectSettingsStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class NewOsgiBundleModuleAction extends AnAction
{
  /**
   * Dot-separated segments, each starting with a lowercase letter, followed by lowercase letters,
   * digits, '-' or '_': "com.acme.billing" matches, while "Com.acme" and "com..acme" fail.
   */
  public static final String GROUP_ID_PATTERN = "[a-z][a-z-_0-9]*(\\.[a-z][a-z-_0-9]*)*";
  /**
   * A single segment of the group id form: "billing-core_2" matches, while "2billing" and
   * "Billing" fail.
   */
  public static final String ARTIFACT_ID_PATTERN = "[a-z][a-z-_0-9]*";

  public NewOsgiBundleModuleAction()
  {
    // The action reuses the Java module icon and uses one localized string for both its text and
    // its description.
    super(JavaModuleType.getModuleType().getIcon());
    String description = OsgiModuleMessages.message("osgi_module.new.action");
    Presentation presentation = getTemplatePresentation();
    presentation.setText(description);
    presentation.setDescription(description);
  }

  @Override
  public void update(AnActionEvent e)
  {
    super.update(e);
    // The action is enabled only when the event carries a project, and shown only when
    // StudioApplication.isCustomerConfiguration() is true.
    e.getPresentation().setEnabled(getEventProject(e) != null);
    e.getPresentation().setVisible(StudioApplication.isCustomerConfiguration());
    String description = OsgiModuleMessages.message("osgi_module.new.action");
    e.getPresentation().setText(description);
    e.getPresentation().setDescription(description);
  }

  @Override
  public void actionPerformed( AnActionEvent e )
  {
    // All validation and module creation happen in the dialog's OK handler, not here.
    final NewOsgiModuleDialog dialog = new NewOsgiModuleDialog(e.getProject());
    dialog.setTitle(OsgiModuleMessages.message("osgi_module.new.dialog.title"));
    dialog.show();
  }

  public class NewOsgiModuleDialog extends DialogWrapper
  {
    /**
     * Used for module lookup, component access and as the owner of error dialogs.
     */
    private final Project _project;
    /**
     * Supplies the entered name, group id and artifact id, and the Swing component shown in the
     * dialog.
     */
    private final NewOsgiBundleModulePanel _panel;

    protected NewOsgiModuleDialog(Project project)
    {
      super(project);
      _project = project;
      _panel = new NewOsgiBundleModulePanel();
      // init() builds the dialog content through createCenterPanel, so it must run after _panel is
      // assigned, otherwise a null panel would be returned.
      init();
      setOKButtonText(OsgiModuleMessages.message("osgi_module.new.dialog.create"));
      setCancelButtonText(OsgiModuleMessages.message("osgi_module.new.dialog.close"));
    }

    /**
     * The dialog closes only when createModule returns normally. A ConfigurationException keeps
     * its own title in the error dialog, and any other exception gets the default title.
     */
    protected void doOKAction()
    {
      try
      {
        createModule();
        close(DialogWrapper.OK_EXIT_CODE);
      }
      catch ( ConfigurationException e )
      {
        ConfigurationUpdater.LOG.error(e);
        Messages.showMessageDialog(_project, e.getMessage(), e.getTitle(), Messages.getErrorIcon());
      }
      catch ( Exception e )
      {
        ConfigurationUpdater.LOG.error(e);
        Messages.showMessageDialog(_project, e.getMessage(), ConfigurationException.DEFAULT_TITLE, Messages.getErrorIcon());
      }
    }

    /**
     * Checks run in a fixed order, and the first failure throws: missing values, then format, then
     * a duplicate module name, then duplicate coordinates. Only after all checks pass is anything
     * written.
     */
    private void createModule() throws Exception
    {
      final String name = _panel.getName();
      if (name == null)
        throw new ConfigurationException(OsgiModuleMessages.message("error.module_name_must_be_specified"));
      final String artifactId = _panel.getArtifactId();
      if (artifactId == null)
        throw new ConfigurationException(OsgiModuleMessages.message("error.module_artifact_id_must_be_specified"));
      final String groupId = _panel.getGroupId();
      if (groupId == null)
        throw new ConfigurationException(OsgiModuleMessages.message("error.module_group_id_must_be_specified"));

      if (!artifactId.matches(ARTIFACT_ID_PATTERN))
        throw new ConfigurationException(OsgiModuleMessages.message("error.incorrect_artifact_id"));

      if (!groupId.matches(GROUP_ID_PATTERN))
        throw new ConfigurationException(OsgiModuleMessages.message("error.incorrect_group_id"));

      final ModuleManager moduleManager = ModuleManager.getInstance(_project);
      // A module with the same name makes the method throw before any files are touched.
      Module module = moduleManager.findModuleByName(name);
      if (module != null)
      {
        throw new ConfigurationException(OsgiModuleMessages.message("error.module_already_exists", name));
      }
      ConfigurationUpdater configUpdater = _project.getComponent(ConfigurationUpdater.class);
      // Coordinates must also be unique; the error message names the module that already uses
      // them.
      module = configUpdater.getModuleByArtifact(groupId, artifactId);
      if (module != null)
      {
        throw new ConfigurationException(OsgiModuleMessages.message(
                "error.duplicate_artifact_id_and_group_id", module.getName()));
      }

      module = configUpdater.getConfigurationModule(_project);
      VirtualFile configRoot = configUpdater.getContentRoot(module);
      // The new module becomes a sibling of the configuration module's content root: root
      // "/work/config" with name "billing" gives "/work/billing".
      final String modulePath = configRoot.getParent().getCanonicalPath() + "/" + name;
      // The module is created under a write action because it changes the project model; the
      // Module returned by compute is not used.
      Util.runWriteAction(new ThrowableComputable<Module, Exception>()
      {
        @Override
        public Module compute() throws Exception
        {
          // The built builder (002's) writes its own build files; the Maven pom.xml and bnd.bnd follow before commit.
          OsgiBundleModuleBuilder moduleBuilder = new OsgiBundleModuleBuilder() {
            // After the standard root setup, build files are written into modulePath. An
            // IOException there becomes a ConfigurationException and reaches doOKAction's error
            // dialog.
            public void setupRootModel( ModifiableRootModel model ) throws ConfigurationException {
              super.setupRootModel( model );
              try {
                configUpdater.createBuildFiles( groupId, artifactId, new File( modulePath ) );
              } catch ( IOException e ) {
                throw new ConfigurationException( OsgiModuleMessages.message( "error.cannot_create_build_files", e.getLocalizedMessage() ) );
              }
            }
          };
          moduleBuilder.setName( name );
          moduleBuilder.setContentEntryPath( modulePath );
          // The .iml file goes inside the module directory, for example
          // "/work/billing/billing.iml".
          moduleBuilder.setModuleFilePath( modulePath + "/" + name + ".iml" );
          // The builder's settings step takes the bundle name from the module name, with its default version and product root.
          ProjectSettingsStep settingsStep = new ProjectSettingsStep( new WizardContext( _project ) );
          settingsStep.getModuleNameField().setText( name );
          moduleBuilder.modifySettingsStep( settingsStep );
          return moduleBuilder.createAndCommitIfNeeded( _project, null, false );
        }
      });
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel()
    {
      // Called from init() in the constructor.
      return _panel.getPanel();
    }

  }

}
