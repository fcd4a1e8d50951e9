// Stand-in for the host's Java launch parameters of run configurations.
package com.intellij.execution.configurations;

public class JavaParameters extends SimpleJavaParameters {
}
