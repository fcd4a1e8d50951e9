// Stand-in for the platform's one side of a diff: a text.
package com.intellij.openapi.diff;

public abstract class DiffContent {
    public abstract String getText();
}
