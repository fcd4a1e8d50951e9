// Stand-in for the platform's editor manager used in tests (a FileEditorManagerImpl without a window).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.project.Project;

public class TestEditorManagerImpl extends FileEditorManagerImpl {
    public TestEditorManagerImpl(Project project) {
        super(project);
    }
}
