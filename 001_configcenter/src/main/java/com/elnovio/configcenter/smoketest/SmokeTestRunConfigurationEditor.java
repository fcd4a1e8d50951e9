/*
 * Edits three boolean flags that SmokeTestRunConfigurationExtension keeps as user data on a run
 * configuration. The constructor makes every check box call fireEditorStateChanged, so the
 * settings dialog sees each click as a change, and then loads the boxes from the configuration.
 * resetEditorFrom reads the user data into the boxes, applyEditorTo writes all three selections
 * back through setValues, and createEditor lays out the same check box fields in a vertical panel.
 */
package com.elnovio.configcenter.smoketest;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.options.SettingsEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The "Smoke Test" tab of a JUnit run configuration: one check box per flag the extension keeps
 * on the configuration (browser mode, minimize window, a new browser for each test).
 */
public class SmokeTestRunConfigurationEditor extends SettingsEditor<RunConfigurationBase> {
    private final JCheckBox browserModeCheckBox = new JCheckBox("Browser mode");
    private final JCheckBox minimizeWindowCheckBox = new JCheckBox("Minimize window");
    private final JCheckBox newBrowserCheckBox = new JCheckBox("Run each test in a new browser");

    public SmokeTestRunConfigurationEditor(RunConfigurationBase configuration) {
        ActionListener changeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireEditorStateChanged();
            }
        };
        browserModeCheckBox.addActionListener(changeListener);
        minimizeWindowCheckBox.addActionListener(changeListener);
        newBrowserCheckBox.addActionListener(changeListener);
        // setSelected does not fire action events, so loading the boxes here does not mark the
        // editor as changed even though the listeners are already attached.
        resetEditorFrom(configuration);
    }

    @Override
    protected void resetEditorFrom(RunConfigurationBase configuration) {
        // A flag that was never stored reads as null, and isSet turns that into an unchecked box.
        browserModeCheckBox.setSelected(isSet(configuration.getUserData(SmokeTestRunConfigurationExtension.KEY_BROWSER_MODE)));
        minimizeWindowCheckBox.setSelected(isSet(configuration.getUserData(SmokeTestRunConfigurationExtension.KEY_MINIMIZE_WINDOW)));
        newBrowserCheckBox.setSelected(isSet(configuration.getUserData(SmokeTestRunConfigurationExtension.KEY_RUN_EACH_TEST_IN_NEW_BROWSER)));
    }

    @Override
    protected void applyEditorTo(RunConfigurationBase configuration) {
        SmokeTestRunConfigurationExtension.setValues(configuration, browserModeCheckBox.isSelected(),
                minimizeWindowCheckBox.isSelected(), newBrowserCheckBox.isSelected());
    }

    @Override
    protected JComponent createEditor() {
        // Each call builds a new panel, but it holds the same check box fields, so their loaded
        // state carries over.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(browserModeCheckBox);
        panel.add(minimizeWindowCheckBox);
        panel.add(newBrowserCheckBox);
        return panel;
    }

    private static boolean isSet(Boolean value) {
        // Checking for null before unboxing avoids a NullPointerException. Both null and FALSE
        // give false.
        return value != null && value;
    }
}
