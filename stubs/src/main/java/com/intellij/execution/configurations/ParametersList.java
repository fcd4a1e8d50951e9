// Stand-in for the host's command-line parameter list.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ParametersList {
    private final List<String> myParameters = new ArrayList<>();

    public void add(String parameter) {
        myParameters.add(parameter);
    }

    public void addAll(Collection<String> parameters) {
        myParameters.addAll(parameters);
    }

    public void addAll(String... parameters) {
        addAll(java.util.Arrays.asList(parameters));
    }

    public void addParametersString(String parameters) {
        if (parameters != null) {
            for (String p : parameters.trim().split("\\s+")) {
                if (!p.isEmpty()) {
                    myParameters.add(p);
                }
            }
        }
    }

    public List<String> getList() {
        return new ArrayList<>(myParameters);
    }

    public String[] getArray() {
        return myParameters.toArray(new String[0]);
    }

    public boolean hasParameter(String parameter) {
        return myParameters.contains(parameter);
    }

    @Override
    public String toString() {
        return String.join(" ", myParameters);
    }
}
