// Stand-in for the host's Java launch parameters: main class, class path, VM and program arguments.
package com.intellij.execution.configurations;

import com.intellij.util.PathsList;

/**
 * Holds the main class, the working directory, a class path and two argument lists; each list
 * getter returns the same instance, which callers fill in place.
 */
public class SimpleJavaParameters {
    private String myMainClass;
    private String myWorkingDirectory;
    private final PathsList myClassPath = new PathsList();
    private final ParametersList myVmParameters = new ParametersList();
    private final ParametersList myProgramParameters = new ParametersList();

    public String getMainClass() {
        return myMainClass;
    }

    public void setMainClass(String mainClass) {
        myMainClass = mainClass;
    }

    public String getWorkingDirectory() {
        return myWorkingDirectory;
    }

    public void setWorkingDirectory(String path) {
        myWorkingDirectory = path;
    }

    public PathsList getClassPath() {
        return myClassPath;
    }

    public ParametersList getVMParametersList() {
        return myVmParameters;
    }

    public ParametersList getProgramParametersList() {
        return myProgramParameters;
    }
}
