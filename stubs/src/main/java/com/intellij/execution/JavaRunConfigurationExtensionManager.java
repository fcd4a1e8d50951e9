// Stand-in for the platform's joining of run configurations and the runConfigurationExtension extensions: the ones
// applicable to a configuration extend it when it is created, give their settings editors, check it, add to its
// JVM's parameters and see its process.
package com.intellij.execution;

import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.options.SettingsEditor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Its methods are static here; the platform's class is a service reached through getInstance().
 */
public class JavaRunConfigurationExtensionManager {
    private static List<RunConfigurationExtension> applicable(RunConfigurationBase configuration) {
        List<RunConfigurationExtension> result = new ArrayList<>();
        for (Object extension : Extensions.getRootArea().getExtensionPoint("com.intellij.runConfigurationExtension").getExtensions()) {
            if (((RunConfigurationExtension) extension).isApplicableFor(configuration)) {
                result.add((RunConfigurationExtension) extension);
            }
        }
        return result;
    }

    public static void extendCreatedConfiguration(RunConfigurationBase configuration, Location<?> location) {
        for (RunConfigurationExtension extension : applicable(configuration)) {
            extension.extendCreatedConfiguration(configuration, location);
        }
    }

    /** The extensions' settings editors by their titles. */
    @SuppressWarnings("unchecked")
    public static Map<String, SettingsEditor<RunConfigurationBase>> createEditors(RunConfigurationBase configuration) {
        // The platform's class appends the editors to a settings editor group rather than
        // returning a map; in this map a repeated title keeps only the last editor.
        Map<String, SettingsEditor<RunConfigurationBase>> editors = new LinkedHashMap<>();
        for (RunConfigurationExtension extension : applicable(configuration)) {
            SettingsEditor<RunConfigurationBase> editor = extension.createEditor(configuration);
            if (editor != null) {
                editors.put(extension.getEditorTitle(), editor);
            }
        }
        return editors;
    }

    public static void validateConfiguration(RunConfigurationBase configuration, boolean isExecution) throws Exception {
        for (RunConfigurationExtension extension : applicable(configuration)) {
            extension.validateConfiguration(configuration, isExecution);
        }
    }

    public static void updateJavaParameters(RunConfigurationBase configuration, JavaParameters params, RunnerSettings runnerSettings)
            throws ExecutionException {
        for (RunConfigurationExtension extension : applicable(configuration)) {
            extension.updateJavaParameters(configuration, params, runnerSettings);
        }
    }

    public static void attachExtensionsToProcess(RunConfigurationBase configuration, ProcessHandler handler, RunnerSettings runnerSettings) {
        for (RunConfigurationExtension extension : applicable(configuration)) {
            extension.attachToProcess(configuration, handler, runnerSettings);
        }
    }
}
