/*
 * Attaches three boolean smoke-test options (browser mode, minimize window, run each test in a new
 * browser) to JUnit run configurations as user data. When a configuration is created, browser mode
 * is set from an annotation on the run class and the other two start false. The values are saved
 * as one comma-separated text element and read back in the same order. At launch they are handed
 * to the test JVM as the smoketest.properties system property.
 */
package com.elnovio.configcenter.smoketest;

import com.intellij.execution.Location;
import com.intellij.execution.RunConfigurationExtension;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.SafeCallable;

import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class SmokeTestRunConfigurationExtension extends RunConfigurationExtension {
    /**
     * User-data keys holding the three options on the configuration; setValues writes all three
     * and updateJavaParameters and writeExternal read them, so they must stay in step.
     */
    public static final Key<Boolean> KEY_BROWSER_MODE = new Key<>("BrowserMode");
    public static final Key<Boolean> KEY_MINIMIZE_WINDOW = new Key<>("MinimizeWindow");
    public static final Key<Boolean> KEY_RUN_EACH_TEST_IN_NEW_BROWSER = new Key<>("RunEachTestInNewBrowser");
    public static final String GW_TESTHARNESS_ABSTRACTSMOKETESTBASE = "gw.testharness.AbstractSmokeTestBase";

    @NotNull
    @Override
    protected String getSerializationId() {
        return "SmokeTestRunConfigurationExtension";
    }

    @Override
    protected boolean isApplicableFor(@NotNull RunConfigurationBase configuration) {
        // Matches on the exact class name, so subclasses of JUnitConfiguration are not covered.
        return configuration.getClass().getName().equals("com.intellij.execution.junit.JUnitConfiguration");
    }

    private boolean isSmokeTest(RunConfigurationBase configuration) {
        return true;
    }

    @Override
    protected String getEditorTitle() {
        return "Smoke Test";
    }

    @Override
    protected void extendCreatedConfiguration(@NotNull RunConfigurationBase configuration, @NotNull Location location) {
        boolean browserMode = false;
        // Needs at least one module; the first one is used to resolve the run class.
        if (configuration instanceof JUnitConfiguration && ((JUnitConfiguration) configuration).getModules().length > 0) {
            String runClass = ((JUnitConfiguration) configuration).getRunClass();
            final IModule module = GosuModuleUtil.getModule(((JUnitConfiguration) configuration).getModules()[0]);
           final IType type = TypeSystem.getByFullNameIfValid(runClass, module);
            IType annotation = TypeSystem.getByFullNameIfValid("gw.testharness.BrowserOnlyTest", TypeSystem.getGlobalModule());
            // The lookup runs through ExecutionUtil with a SafeCallable bound to the resolved
            // module, and its Boolean result becomes browser mode.
            browserMode = ExecutionUtil.execute(new SafeCallable<Boolean>(module) {
          @Override
          public Boolean execute() throws Exception {
            // True only when both the run class and the annotation type resolve and the run class
            // carries that annotation; otherwise browser mode stays false.
            return type != null && annotation != null && type.getTypeInfo().hasAnnotation(annotation);
          }
        });
        }
        // Minimize and new-browser always start false on a freshly created configuration.
        setValues(configuration, browserMode, false, false);
    }

    public static void setValues(RunConfigurationBase configuration, boolean browserMode, boolean minimize, boolean newBrowser) {
        configuration.putUserData(KEY_BROWSER_MODE, browserMode);
        configuration.putUserData(KEY_MINIMIZE_WINDOW, minimize);
        configuration.putUserData(KEY_RUN_EACH_TEST_IN_NEW_BROWSER, newBrowser);
    }

    @Override
    protected void validateConfiguration(@NotNull RunConfigurationBase configuration, boolean isExecution) throws Exception {
    }

    @Override
    protected SettingsEditor createEditor(@NotNull RunConfigurationBase configuration) {
        return new SmokeTestRunConfigurationEditor(configuration);
    }

    @Override
    public <T extends RunConfigurationBase> void updateJavaParameters(T configuration, JavaParameters params, RunnerSettings runnerSettings) {
        Boolean browserMode = configuration.getUserData(KEY_BROWSER_MODE);
        Boolean minimizeWindow = configuration.getUserData(KEY_MINIMIZE_WINDOW);
        Boolean runInNewBrowser = configuration.getUserData(KEY_RUN_EACH_TEST_IN_NEW_BROWSER);

        // Missing keys become false, so the value is always three booleans, e.g. browser mode on
        // and nothing else set gives -Dsmoketest.properties=true,false,false.
        String param = "" + (browserMode == null ? "false" : browserMode) + "," + (minimizeWindow == null ? "false" : minimizeWindow) + "," + (runInNewBrowser == null ? "false" : runInNewBrowser);
        params.getVMParametersList().add("-Dsmoketest.properties=" + param);
    }

    @Override
    protected void attachToProcess(@NotNull RunConfigurationBase configuration, @NotNull ProcessHandler handler, RunnerSettings runnerSettings) {
    }

    @Override
    protected void readExternal(@NotNull RunConfigurationBase configuration, @NotNull Element element) throws InvalidDataException {
        // Expects the three values in the order writeExternal writes them: browser mode, minimize,
        // new browser.
        String text = element.getText();
        List<String> split = StringUtil.split(text, ",");
        // parseBoolean turns any text other than true, in any case, into false, so a stored null
        // reads back as false.
        setValues(configuration, Boolean.parseBoolean(split.get(0)), Boolean.parseBoolean(split.get(1)), Boolean.parseBoolean(split.get(2)));
    }

    @Override
    protected void writeExternal(@NotNull RunConfigurationBase configuration, @NotNull Element element) throws WriteExternalException {
        Boolean browserMode = configuration.getUserData(KEY_BROWSER_MODE);
        Boolean minimizeWindow = configuration.getUserData(KEY_MINIMIZE_WINDOW);
        Boolean runInNewBrowser = configuration.getUserData(KEY_RUN_EACH_TEST_IN_NEW_BROWSER);
        // An unset key is written as the text null, e.g. null,false,false, which readExternal
        // loads as all false.
        element.addContent(browserMode + "," + minimizeWindow + "," + runInNewBrowser);
    }
}
