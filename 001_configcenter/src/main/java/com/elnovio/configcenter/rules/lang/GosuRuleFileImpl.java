/*
 * PSI file for a rule source. It behaves as a Gosu class file but shows the rule icon and skips
 * the reparse that normally follows a package name change.
 */
package com.elnovio.configcenter.rules.lang;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.psi.FileViewProvider;

import gw.plugin.ij.lang.psi.impl.GosuClassFileImpl;

import javax.swing.Icon;

public class GosuRuleFileImpl extends GosuClassFileImpl
{
  public GosuRuleFileImpl(final FileViewProvider viewProvider)
  {
    super(viewProvider);
  }

  protected Icon getElementIcon(final int flags)
  {
    return StudioIcons.FILERULE;
  }

  protected void reparseAfterSetPackageName()
  {
    // Rules don't need to handle class name / package name
  }
}
