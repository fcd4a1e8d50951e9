// Stand-in for the host's run-configuration extension: extra settings, editor and JVM parameters for configurations.
package com.intellij.execution;

import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

public abstract class RunConfigurationExtension {
    protected abstract String getSerializationId();

    protected abstract boolean isApplicableFor(RunConfigurationBase configuration);

    protected abstract void readExternal(RunConfigurationBase configuration, Element element) throws InvalidDataException;

    protected abstract void writeExternal(RunConfigurationBase configuration, Element element)
            throws WriteExternalException;

    public abstract <T extends RunConfigurationBase> void updateJavaParameters(T configuration, JavaParameters params,
                                                                               RunnerSettings runnerSettings)
            throws ExecutionException;

    protected String getEditorTitle() {
        return null;
    }

    protected SettingsEditor createEditor(RunConfigurationBase configuration) {
        return null;
    }

    protected void extendCreatedConfiguration(RunConfigurationBase configuration, Location location) {
    }

    protected void validateConfiguration(RunConfigurationBase configuration, boolean isExecution) throws Exception {
    }

    protected void attachToProcess(RunConfigurationBase configuration, ProcessHandler handler,
                                   RunnerSettings runnerSettings) {
    }
}
