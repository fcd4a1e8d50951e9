// Stand-in for the host's interface of class members offered in member choosers.
package com.intellij.codeInsight.generation;

public interface ClassMember {
    String getText();
}
