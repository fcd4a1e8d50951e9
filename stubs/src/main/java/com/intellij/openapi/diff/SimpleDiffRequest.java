// Stand-in for the platform's request to compare two contents, with titles for the window and both sides.
package com.intellij.openapi.diff;

import com.intellij.openapi.project.Project;

public class SimpleDiffRequest {
    private String myWindowTitle;
    private final DiffContent[] myContents = new DiffContent[2];
    private final String[] myContentTitles = new String[2];

    public SimpleDiffRequest(Project project, String windowTitle) {
        myWindowTitle = windowTitle;
    }

    public void setContents(DiffContent content1, DiffContent content2) {
        myContents[0] = content1;
        myContents[1] = content2;
    }

    public DiffContent[] getContents() {
        return myContents.clone();
    }

    public void setContentTitles(String title1, String title2) {
        myContentTitles[0] = title1;
        myContentTitles[1] = title2;
    }

    public String[] getContentTitles() {
        return myContentTitles.clone();
    }

    public void setWindowTitle(String windowTitle) {
        myWindowTitle = windowTitle;
    }

    public String getWindowTitle() {
        return myWindowTitle;
    }

    /**
     * The group key is dropped by this stub, and the constructor also drops the project, whereas
     * the platform's diff request keeps both.
     */
    public void setGroupKey(String groupKey) {
    }
}
