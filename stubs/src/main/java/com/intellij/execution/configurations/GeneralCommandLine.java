// Stand-in for the host's command line: executable, parameters and work directory, started as a process.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeneralCommandLine {
    private String myExePath;
    private File myWorkDirectory;
    private final ParametersList myParameters = new ParametersList();

    public GeneralCommandLine() {
    }

    public void setExePath(String exePath) {
        myExePath = exePath;
    }

    public void setWorkDirectory(String path) {
        myWorkDirectory = path == null ? null : new File(path);
    }

    public void setWorkDirectory(File workDirectory) {
        myWorkDirectory = workDirectory;
    }

    public void addParameter(String parameter) {
        myParameters.add(parameter);
    }

    public void addParameters(List<String> parameters) {
        myParameters.addAll(parameters);
    }

    public List<String> getCommandLineList() {
        List<String> command = new ArrayList<>();
        command.add(myExePath);
        command.addAll(myParameters.getList());
        return command;
    }

    public String getCommandLineString() {
        return String.join(" ", getCommandLineList());
    }

    public Process createProcess() throws ExecutionException {
        if (myExePath == null) {
            throw new ExecutionException("No executable given");
        }
        try {
            // Unlike the platform's class, the work directory is not checked for existence before
            // the process starts.
            return new ProcessBuilder(getCommandLineList()).directory(myWorkDirectory).start();
        } catch (IOException e) {
            throw new ExecutionException("Cannot run " + getCommandLineString(), e);
        }
    }
}
