// Stand-in for the host's kind of usage shown in find-usages results.
package com.intellij.usages.impl.rules;

public class UsageType {
    private final String myName;

    public UsageType(String name) {
        myName = name;
    }

    @Override
    public String toString() {
        return myName;
    }
}
