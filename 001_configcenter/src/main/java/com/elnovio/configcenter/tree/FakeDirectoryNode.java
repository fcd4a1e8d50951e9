/*
 * Directory node for the project view that shows one fixed icon, open or closed, and a fixed label
 * in place of the directory's own.
 */
package com.elnovio.configcenter.tree;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import javax.swing.Icon;

public class FakeDirectoryNode extends PsiDirectoryNode {

  private Icon icon;
  private String name;

  public FakeDirectoryNode(
    final Project project,
    final PsiDirectory value,
    ViewSettings viewSettings,
    Icon icon,
    String name
  ) {
    super( project, value, viewSettings );
    this.icon = icon;
    this.name = name;
  }

  @Override
  protected void setupIcon( PresentationData data, PsiDirectory psiDirectory ) {
    data.setOpenIcon( icon );
    data.setClosedIcon( icon );
  }

  @Override
  protected void updateImpl( PresentationData data ) {
    super.updateImpl( data );
    // Runs after the base update so the given name replaces whatever text the base set.
    data.setPresentableText( name );
  }

  @Override
  public int getTypeSortWeight( boolean sortByType ) {
    // fixed sort weight, regardless of sortByType
    return 1;
  }

}
