// Stand-in for the host's command-line parameter list.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps parameters in insertion order; getList returns a copy, toString joins them with spaces.
 */
public class ParametersList {
    private final List<String> myParameters = new ArrayList<>();

    public void add(String parameter) {
        myParameters.add(parameter);
    }

    public void addAll(Collection<String> parameters) {
        myParameters.addAll(parameters);
    }

    public List<String> getList() {
        return new ArrayList<>(myParameters);
    }

    @Override
    public String toString() {
        return String.join(" ", myParameters);
    }
}
