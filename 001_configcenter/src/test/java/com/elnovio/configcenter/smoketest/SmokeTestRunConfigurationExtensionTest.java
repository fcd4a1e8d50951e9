/*
 * Checks the smoke-test run configuration extension without any UI host. A JUnit configuration is
 * built in code, one of the three settings is ticked through the extension's editor, and the VM
 * parameters the extension then adds are compared.
 */
package com.elnovio.configcenter.smoketest;

import com.elnovio.configcenter.TestProject;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.SettingsEditor;
import org.junit.Test;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import java.util.Arrays;

import static org.junit.Assert.*;

public class SmokeTestRunConfigurationExtensionTest extends TestProject {
    @Test
    public void addsTheThreeSettingsToAJUnitRun() throws Exception {
        SmokeTestRunConfigurationExtension extension = TestProject.extension("com.intellij.runConfigurationExtension", SmokeTestRunConfigurationExtension.class);
        JUnitConfiguration run = new JUnitConfiguration("ContactTest", project);
        run.setRunClass("sample.ContactTest");
        run.setModules(ModuleManager.getInstance(project).getModules());
        assertTrue(extension.isApplicableFor(run));
        extension.extendCreatedConfiguration(run, null);

        SettingsEditor editor = extension.createEditor(run);
        JComponent panel = editor.getComponent();
        // There is one component per setting; ticking the second and applying gives the flags in
        // component order, false,true,false.
        assertEquals(3, panel.getComponentCount());
        ((AbstractButton) panel.getComponent(1)).setSelected(true);
        editor.applyTo(run);

        // A new JavaParameters starts with no VM parameters, so the list holds only what the
        // extension added.
        JavaParameters params = new JavaParameters();
        extension.updateJavaParameters(run, params, null);
        assertEquals(Arrays.asList("-Dsmoketest.properties=false,true,false"), params.getVMParametersList().getList());
    }
}
