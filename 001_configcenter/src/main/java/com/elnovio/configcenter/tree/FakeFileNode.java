/*
 * File node for the project view that shows a given icon and optional label instead of the file's
 * defaults, while keeping read-only and symlink overlays.
 */
package com.elnovio.configcenter.tree;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.ui.LayeredIcon;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

public class FakeFileNode extends PsiFileNode {

  private final Icon icon;
  private final String name;

  public FakeFileNode( final Project project, PsiFile value, ViewSettings viewSettings, Icon icon, String name ) {
    super( project, value, viewSettings );
    this.icon = icon;
    this.name = name;
  }

  /**
   * Open and closed states get the same patched icon.
   */
  private void setupIcon( PresentationData data ) {
    final VirtualFile virtualFile = getVirtualFile();
    final Icon openIcon = icon;
    final Icon closedIcon = icon;
    data.setOpenIcon( patchIcon( openIcon, virtualFile ) );
    data.setClosedIcon( patchIcon( closedIcon, virtualFile ) );
  }

  private Icon patchIcon( Icon original, final VirtualFile file ) {
    Icon icon = original;
    // Overlays stack: a read-only symlink gets the lock layer and then the symlink layer on top.
    if ( !file.isWritable() ) {
      icon = LayeredIcon.create( icon, PlatformIcons.LOCKED_ICON );
    }
    if ( file.is( com.intellij.openapi.vfs.VFileProperty.SYMLINK ) ) {
      icon = LayeredIcon.create( icon, PlatformIcons.SYMLINK_ICON );
    }
    return icon;
  }

  @Override
  protected void updateImpl( PresentationData data ) {
    super.updateImpl( data );
    // Icon and name are applied after the base update so they override its values; a null name
    // keeps the base text.
    setupIcon( data );
    if ( name != null ) {
      data.setPresentableText( name );
    }
  }

}
