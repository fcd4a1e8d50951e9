// Stand-in for the platform's base of the version control check-in actions.
package com.intellij.openapi.vcs.actions;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class AbstractCommonCheckinAction extends AnAction {
}
