// Stand-in for the platform's kinds of compiler message.
package com.intellij.openapi.compiler;

public enum CompilerMessageCategory {
    ERROR, WARNING, INFORMATION, STATISTICS
}
