/*
 * Connects rule files to the Gosu file type support by building their PSI files and supplying
 * their icon. When a rule must be opened at an offset, the provider first walks up from the rule
 * to the rule set file that owns it. It then passes both files to a RuleOpenFileDescriptor.
 */
package com.elnovio.configcenter.rules.lang;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.rules.RuleOpenFileDescriptor;
import com.elnovio.configcenter.rules.RuleUtil;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;

import gw.plugin.ij.filetypes.IGosuFileTypeProvider;
import gw.plugin.ij.lang.psi.IGosuFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GosuRuleFileProvider implements IGosuFileTypeProvider
{
  @NotNull
  public IGosuFile createGosuFile(@NotNull final FileViewProvider viewProvider)
  {
    final GosuRuleFileImpl gosuRuleFile = new GosuRuleFileImpl(viewProvider);
    return gosuRuleFile;
  }

  @Nullable
  public Icon getIcon(@NotNull final VirtualFile file)
  {
    return StudioIcons.FILERULE;
  }

  /**
   * Maps a rule file to its rule set. For rules/Foo_dir/Bar_dir/R.gr the loop climbs past Bar_dir
   * and Foo_dir and returns rules/Foo.grs, or null if that file is absent. Files that are not
   * rules come back unchanged.
   */
  public static VirtualFile getRuleSetFileFromRuleFile(final VirtualFile _ruleFile)
  {
    VirtualFile result = _ruleFile;
    if (RuleUtil.isRuleFile(result))
    {
      // Walk up through the nested "_dir" folders to the rule set file beside the topmost one
      do
      {
        VirtualFile current = result;
        result = result.getParent();
        if (result.getName().endsWith("_dir"))
        {
          continue;
        }

        final String newName = current.getName().replace("_dir", ".grs");
        result = result.findChild(newName);
        break;
      }
      while (true);
    }
    return result;
  }

  public OpenFileDescriptor getOpenFileDescriptor(final Project project, final VirtualFile ruleFile, final int offset)
  {
    final VirtualFile ruleSet = getRuleSetFileFromRuleFile(ruleFile);
    return new RuleOpenFileDescriptor(project, ruleSet, ruleFile, offset);
  }

}
