// Stand-in for the platform's places where soft wraps may be switched on.
package com.intellij.openapi.editor.impl.softwrap;

public enum SoftWrapAppliancePlaces {
    MAIN_EDITOR, VCS_DIFF, CONSOLE, PREVIEW
}
