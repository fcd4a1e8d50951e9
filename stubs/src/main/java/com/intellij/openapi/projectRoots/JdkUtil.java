// Stand-in for the platform's JDK helpers: builds the command line that starts a JVM with the given parameters.
package com.intellij.openapi.projectRoots;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.SimpleJavaParameters;

public class JdkUtil {
    /**
     * This stub ignores forceDynamicClasspath and always puts the classpath inline, where the
     * platform can move it into a file or jar.
     */
    public static GeneralCommandLine setupJVMCommandLine(String exePath, SimpleJavaParameters javaParameters, boolean forceDynamicClasspath) {
        GeneralCommandLine commandLine = new GeneralCommandLine();
        commandLine.setExePath(exePath);
        commandLine.addParameters(javaParameters.getVMParametersList().getList());
        String classPath = javaParameters.getClassPath().getPathsString();
        if (!classPath.isEmpty()) {
            commandLine.addParameter("-classpath");
            commandLine.addParameter(classPath);
        }
        commandLine.addParameter(javaParameters.getMainClass());
        commandLine.addParameters(javaParameters.getProgramParametersList().getList());
        if (javaParameters.getWorkingDirectory() != null) {
            commandLine.setWorkDirectory(javaParameters.getWorkingDirectory());
        }
        return commandLine;
    }
}
