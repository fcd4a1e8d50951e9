// Stand-in for the host's module-settings wizard page: module name field plus the fields builders add.
package com.intellij.ide.projectWizard;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.SettingsStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProjectSettingsStep extends ModuleWizardStep implements SettingsStep {
    private final JTextField myModuleNameField = new JTextField();
    private final JPanel myPanel = new JPanel(new GridBagLayout());
    private int myRows;

    public ProjectSettingsStep(WizardContext context) {
        addSettingsField("Module name:", myModuleNameField);
    }

    public JTextField getModuleNameField() {
        return myModuleNameField;
    }

    @Override
    public void addSettingsField(String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = myRows++;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        myPanel.add(new JLabel(label), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        myPanel.add(field, c);
    }

    @Override
    public void addExpertField(String label, JComponent field) {
        // Expert fields join the main rows here, unlike the host's step, which puts them in a
        // collapsible section for more settings.
        addSettingsField(label, field);
    }

    @Override
    public JComponent getComponent() {
        return myPanel;
    }

    @Override
    public void updateDataModel() {
    }
}
