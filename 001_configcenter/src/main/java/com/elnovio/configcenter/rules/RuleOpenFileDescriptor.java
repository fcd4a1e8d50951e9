/*
 * Navigates to an offset in a rule set file while carrying the rule file that was the real target.
 * getOffset reports the offset given here.
 */
package com.elnovio.configcenter.rules;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class RuleOpenFileDescriptor extends OpenFileDescriptor {

  private VirtualFile ruleFile;
  private final int myRuleOffset;

  public RuleOpenFileDescriptor( @NotNull Project project, @NotNull VirtualFile ruleSet, @NotNull VirtualFile rule, int offset) {
    super(project, ruleSet, offset);
    ruleFile = rule;
    myRuleOffset = offset;
  }

  public VirtualFile getRuleFile() {
    return ruleFile;
  }

  @Override
  public int getOffset() {
    return myRuleOffset;
  }
}
