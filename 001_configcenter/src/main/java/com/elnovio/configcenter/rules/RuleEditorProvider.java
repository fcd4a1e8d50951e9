/*
 * Plugs the rule editor into the studio editor framework, gated by a studio setting. In a GW
 * project it accepts rule and rule set files. Elsewhere it accepts only files tagged with the
 * rule-set user data key. A chosen rule file is mapped to its enclosing rule set file, which is
 * what the editor opens.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.editor.StudioEditorProvider;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class RuleEditorProvider extends StudioEditorProvider
{
  public static final String ID = "IJRuleEditor";
  private static final String NAME = "Rule Editor";

  public RuleEditorProvider()
  {
    super( ID, NAME );
  }

  public boolean acceptImpl( @NotNull Project project, @NotNull VirtualFile file )
  {
    if( StudioUtilities.isGWProject( project ) )
    {
      return RuleUtil.isRuleFile( file ) || RuleUtil.isRuleSetFile( file );
    }
    else
    {
      return Boolean.TRUE.equals( file.getUserData( RulesTreeStructureProvider.KEY_RULE_SET ) );
    }
  }

  @Override
  protected boolean isEditorEnabled()
  {
    return StudioSettings.getInstance().isRuleEditorEnabled();
  }

  @Override
  protected FileEditor createEditorImpl( @NotNull Project project, @NotNull VirtualFile file )
  {
    if( RuleUtil.isRuleFile( file ) )
    {
      // Climbs past every *_dir folder, leaving prev on the outermost one. Example:
      // category/Foo_dir/Bar_dir/Baz.gr stops at category with prev Foo_dir, so Foo.grs is looked
      // up in category.
      VirtualFile prev;
      do
      {
        prev = file;
        file = file.getParent();
      }
      while( file.getName().endsWith( "_dir" ) );

      String ruleSetName = prev.getName().replace( "_dir", ".grs" );
      file = file.findChild( ruleSetName );
    }
    return new IJRuleEditor( project, file );
  }
}
