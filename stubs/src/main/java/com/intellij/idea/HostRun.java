// The host's Run > Run... on a JUnit test class (the selected file's class that is or extends junit.framework.TestCase):
// a JUnit run configuration made for it and extended by the runConfigurationExtensions, the configuration dialog (its
// settings, then one tab per extension's editor), then the test JVM: JUnit's runner on the module output, with the
// parameters the extensions add; its command line and output show in the Run tool window.
package com.intellij.idea;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.JavaRunConfigurationExtensionManager;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.process.BaseOSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JdkUtil;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiFile;

import javax.swing.*;
import java.awt.*;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class HostRun extends AnAction {
    static final String RUN = "Run";

    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(e.getProject() != null && testClass(e.getData(CommonDataKeys.PSI_FILE)) != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        PsiClass test = testClass(e.getData(CommonDataKeys.PSI_FILE));
        JUnitConfiguration configuration = new JUnitConfiguration(test.getName(), project);
        configuration.setRunClass(test.getQualifiedName());
        configuration.setModules(ModuleUtilCore.findModuleForPsiElement(test));
        JavaRunConfigurationExtensionManager.extendCreatedConfiguration(configuration, new Location<PsiClass>() {
            public PsiClass getPsiElement() {
                return test;
            }

            public Project getProject() {
                return project;
            }
        });
        if (new ConfigurationDialog(project, configuration).showAndGet()) {
            try {
                run(project, configuration);
            } catch (ExecutionException ex) {
                Messages.showErrorDialog(project, ex.getMessage(), "Run " + configuration.getName());
            }
        }
    }

    /** The file's first class that is a JUnit test class and lies in a module, or null. */
    private static PsiClass testClass(PsiFile file) {
        for (PsiClass c : file instanceof PsiClassOwner ? ((PsiClassOwner) file).getClasses() : new PsiClass[0]) {
            for (PsiClass s = c, seen = null; s != null && s != seen; seen = s, s = s.getSuperClass()) {
                // Only subclasses of junit.framework.TestCase count here; the platform's Run also
                // recognizes JUnit 4 and 5 test classes by their annotations.
                if ("junit.framework.TestCase".equals(s.getQualifiedName()) && ModuleUtilCore.findModuleForPsiElement(c) != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Starts the test JVM of the configuration and shows its output. */
    private static void run(Project project, JUnitConfiguration configuration) throws ExecutionException {
        JavaParameters params = new JavaParameters();
        // The test runs under JUnitCore directly, whereas the platform launches its own JUnit
        // starter, which reports results to a test tree.
        params.setMainClass("org.junit.runner.JUnitCore");
        params.getProgramParametersList().add(configuration.getRunClass());
        params.setWorkingDirectory(project.getBasePath());
        // Only each module's compiler output and the host's JUnit and Hamcrest jars go on the
        // class path; the platform also adds the module's dependencies and libraries.
        for (Module module : configuration.getModules()) {
            CompilerModuleExtension output = CompilerModuleExtension.getInstance(module);
            if (output != null && output.getCompilerOutputUrl() != null) {
                params.getClassPath().add(VfsUtilCore.urlToPath(output.getCompilerOutputUrl()));
            }
        }
        for (Class<?> runner : new Class<?>[]{org.junit.runner.JUnitCore.class, org.hamcrest.Matcher.class}) {
            params.getClassPath().add(new File(runner.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath());
        }
        JavaRunConfigurationExtensionManager.updateJavaParameters(configuration, params, null);
        // The JVM is the one running the host, not the module's or project's SDK as on the
        // platform.
        GeneralCommandLine command = JdkUtil.setupJVMCommandLine(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", params, false);
        ProcessHandler handler = new BaseOSProcessHandler(command.createProcess(), command.getCommandLineString(), StandardCharsets.UTF_8);
        JTextArea console = new JTextArea(); // the handler's first text is the command line
        console.setEditable(false);
        handler.addProcessListener(new ProcessAdapter() {
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                SwingUtilities.invokeLater(() -> console.append(event.getText()));
            }

            public void processTerminated(ProcessEvent event) {
                SwingUtilities.invokeLater(() -> console.append("\nProcess finished with exit code " + event.getExitCode() + "\n"));
            }
        });
        JavaRunConfigurationExtensionManager.attachExtensionsToProcess(configuration, handler, null);
        HostToolWindows.show(project, RUN, configuration.getName(), new JScrollPane(console));
        handler.startNotify();
    }

    /** The configuration's settings and the extensions' editors, each a tab; Run applies and checks them. */
    private static final class ConfigurationDialog extends DialogWrapper {
        final JUnitConfiguration configuration;
        final Map<String, SettingsEditor<RunConfigurationBase>> editors;
        final JTextField name = new JTextField(30);
        final JTextField testClass = new JTextField(30);

        ConfigurationDialog(Project project, JUnitConfiguration configuration) {
            super(project);
            this.configuration = configuration;
            name.setText(configuration.getName());
            testClass.setText(configuration.getRunClass());
            editors = JavaRunConfigurationExtensionManager.createEditors(configuration);
            editors.values().forEach(editor -> editor.resetFrom(configuration));
            setTitle("Run Configuration: " + configuration.getName());
            setOKButtonText("Run");
            init();
        }

        @Override
        protected JComponent createCenterPanel() {
            JPanel settings = new JPanel(new GridLayout(0, 2, 4, 4));
            settings.add(new JLabel("Name:"));
            settings.add(name);
            settings.add(new JLabel("Test class:"));
            settings.add(testClass);
            settings.add(new JLabel("Module:"));
            settings.add(new JLabel(configuration.getModules().length == 0 ? "" : configuration.getModules()[0].getName()));
            JPanel top = new JPanel(new BorderLayout());
            top.add(settings, BorderLayout.NORTH);
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Configuration", top);
            editors.forEach((title, editor) -> tabs.addTab(title, editor.getComponent()));
            return tabs;
        }

        @Override
        protected ValidationInfo doValidate() {
            if (name.getText().trim().isEmpty()) {
                return new ValidationInfo("Enter a name", name);
            }
            if (testClass.getText().trim().isEmpty()) {
                return new ValidationInfo("Enter the test class", testClass);
            }
            configuration.setName(name.getText().trim());
            configuration.setRunClass(testClass.getText().trim());
            try {
                for (SettingsEditor<RunConfigurationBase> editor : editors.values()) {
                    editor.applyTo(configuration);
                }
                JavaRunConfigurationExtensionManager.validateConfiguration(configuration, true);
            } catch (ConfigurationException e) {
                return new ValidationInfo(e.getMessage());
            } catch (Exception e) {
                return new ValidationInfo(String.valueOf(e.getMessage()));
            }
            return null;
        }
    }
}
