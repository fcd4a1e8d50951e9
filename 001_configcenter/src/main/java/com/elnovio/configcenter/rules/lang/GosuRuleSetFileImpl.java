package com.elnovio.configcenter.rules.lang;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.psi.FileViewProvider;

import gw.plugin.ij.lang.psi.impl.GosuClassFileImpl;

import javax.swing.Icon;

/**
 * This class provides all of the core functionality of a rule set
 */
public class GosuRuleSetFileImpl extends GosuClassFileImpl
{
  public GosuRuleSetFileImpl(final FileViewProvider viewProvider)
  {
    super(viewProvider);
  }

  /**
   * Ignores flags, so every rule set file shows the same folder icon.
   */
  protected Icon getElementIcon(final int flags)
  {
    return StudioIcons.RULESET_FOLDER;
  }

  protected void reparseAfterSetPackageName()
  {
    // Rules don't need to handle class name / package name
  }
}
