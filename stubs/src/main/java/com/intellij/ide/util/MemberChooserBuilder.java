// Stand-in for the host's member chooser builder: makes a MemberChooser over the given members.
package com.intellij.ide.util;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.openapi.project.Project;

public class MemberChooserBuilder<T extends ClassMember> {
    private final Project myProject;
    private String myTitle;

    public MemberChooserBuilder(Project project) {
        myProject = project;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public MemberChooser<T> createBuilder(T[] elements) {
        MemberChooser<T> chooser = new MemberChooser<>(elements, false, true, myProject);
        if (myTitle != null) {
            chooser.setTitle(myTitle);
        }
        return chooser;
    }
}
