// Stands in for the IDE's File > New > Module... wizard: the templates of the projectTemplatesFactory extensions,
// the chosen template's builder settings step (module name, content root and the fields the builder adds), the
// name and the template's settings checked, then the module created and committed through the builder.
package com.intellij.idea;

import com.intellij.ide.projectWizard.ProjectSettingsStep;
import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.platform.ProjectTemplate;
import com.intellij.platform.ProjectTemplatesFactory;
import com.intellij.ui.DocumentAdapter;

import javax.swing.*;
import javax.swing.event.DocumentEvent;
import java.awt.*;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class HostNewModuleAction extends AnAction {
    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(e.getProject() != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        new Wizard(e.getProject()).show();
    }

    /**
     * The platform's New Module wizard takes the template and its settings on separate pages; here
     * the template list and a single settings step share one dialog.
     */
    static final class Wizard extends DialogWrapper {
        private final WizardContext myContext;
        private final List<ProjectTemplate> myTemplates = new ArrayList<>();
        private final JList<String> myList;
        private final JPanel mySettings = new JPanel(new BorderLayout(0, 8));
        private ProjectTemplate myTemplate;
        private ProjectSettingsStep myStep;
        private ModuleWizardStep myBuilderStep;
        private JTextField myContentRoot;

        Wizard(Project project) {
            super(project);
            myContext = new WizardContext(project);
            DefaultListModel<String> names = new DefaultListModel<>();
            for (ProjectTemplatesFactory factory : Main.<ProjectTemplatesFactory>extensions("com.intellij.projectTemplatesFactory")) {
                for (String group : factory.getGroups()) {
                    for (ProjectTemplate template : factory.createTemplates(group, myContext)) {
                        myTemplates.add(template);
                        names.addElement(group + ": " + template.getName());
                    }
                }
            }
            myList = new JList<>(names);
            myList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            myList.addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting() && myList.getSelectedIndex() >= 0) {
                    select(myTemplates.get(myList.getSelectedIndex()));
                }
            });
            setTitle("New Module");
            init();
            if (!myTemplates.isEmpty()) {
                myList.setSelectedIndex(0);
            }
        }

        /** The template's settings step: module name, content root (following the name until edited) and the builder's fields. */
        private void select(ProjectTemplate template) {
            myTemplate = template;
            myStep = new ProjectSettingsStep(myContext);
            myContentRoot = new JTextField(myProject.getBasePath() + "/", 30);
            boolean[] edited = {false};
            myStep.getModuleNameField().getDocument().addDocumentListener(new DocumentAdapter() {
                protected void textChanged(DocumentEvent e) {
                    if (!edited[0]) {
                        myContentRoot.setText(myProject.getBasePath() + "/" + myStep.getModuleNameField().getText().trim());
                        edited[0] = false;
                    }
                }
            });
            myContentRoot.getDocument().addDocumentListener(new DocumentAdapter() {
                protected void textChanged(DocumentEvent e) {
                    edited[0] = true;
                }
            });
            myStep.addSettingsField("Content root:", myContentRoot);
            myBuilderStep = template.createModuleBuilder().modifySettingsStep(myStep);
            mySettings.removeAll();
            mySettings.add(new JLabel(template.getDescription()), BorderLayout.NORTH);
            mySettings.add(myStep.getComponent(), BorderLayout.CENTER);
            if (myBuilderStep != null) {
                mySettings.add(myBuilderStep.getComponent(), BorderLayout.SOUTH);
            }
            mySettings.revalidate();
            mySettings.repaint();
        }

        @Override
        protected JComponent createCenterPanel() {
            JPanel panel = new JPanel(new BorderLayout(8, 0));
            JScrollPane list = new JScrollPane(myList);
            list.setPreferredSize(new Dimension(220, 260));
            panel.add(list, BorderLayout.WEST);
            panel.add(mySettings, BorderLayout.CENTER);
            panel.setPreferredSize(new Dimension(760, 300));
            return panel;
        }

        @Override
        public JComponent getPreferredFocusedComponent() {
            return myStep == null ? null : myStep.getModuleNameField();
        }

        /** Refuses an empty or taken name, then what the template's settings check refuses; else creates the module. */
        @Override
        protected void doOKAction() {
            if (myTemplate == null) {
                return;
            }
            String name = myStep.getModuleNameField().getText().trim();
            String root = myContentRoot.getText().trim();
            String error = name.isEmpty() ? "Enter a module name"
                    : ModuleManager.getInstance(myProject).findModuleByName(name) != null ? "Module '" + name + "' already exists in the project"
                    : root.isEmpty() ? "Enter the module's content root" : null;
            if (error == null) {
                myStep.updateDataModel();
                if (myBuilderStep != null) {
                    myBuilderStep.updateDataModel();
                }
                ValidationInfo info = myTemplate.validateSettings();
                error = info == null ? null : info.message;
            }
            if (error == null) {
                ModuleBuilder builder = myTemplate.createModuleBuilder();
                builder.setName(name);
                builder.setContentEntryPath(root);
                builder.setModuleFilePath(root + File.separator + name + ".iml");
                try {
                    ApplicationManager.getApplication().runWriteAction(
                            (ThrowableComputable<Module, Exception>) () -> builder.createAndCommitIfNeeded(myProject, null, true));
                } catch (Exception e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
            }
            if (error != null) {
                Messages.showErrorDialog(myProject, error, "New Module");
            } else {
                close(OK_EXIT_CODE);
            }
        }
    }
}
