/*
 * An IDE action that creates a new entity. createEntityResource resolves the parent folder, shows
 * NewEntityDialog modally, and when it is accepted writes the built node there through
 * EntityCreationUtil, with the module pushed on the type system. updateImpl hides and disables the
 * action on a config/extensions/entity folder that belongs to a module whose name starts with
 * "pl".
 */
package com.elnovio.configcenter.entities;

import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.UIUtil;

import java.io.IOException;

public class NewEntityAction extends AbstractCreateEntityAction
{
  protected String getText()
  {
    return EntityBundle.message("NewEntityDialog.New_Entity");
  }

  protected EntityNodeBase createEntityResource( IModule module, VirtualFile selection, AnActionEvent e )
  {
    VirtualFile parent = getParentFolder(e, isInternalExtension(e));
    // Without a parent folder no dialog is shown and nothing is created.
    if (parent == null) {
      return null;
    }
    NewEntityDialog dlg = new NewEntityDialog( UIUtil.getFrame( null ), module );
    dlg.setVisible( true );
    if( dlg.isOk() )
    {
      EntityNodeBase entityNode = dlg.createEntityNode();
      if( entityNode != null )
      {
        // The module stays pushed only for the write, and the finally block pops it even when the
        // write throws.
        TypeSystem.pushModule( module );
        try
        {
          return EntityCreationUtil.createEntity(entityNode, parent);
        }
        catch( IOException ex )
        {
          // A failed write is logged and falls through to return null.
          LOG.error( ex );
        }
        finally
        {
          TypeSystem.popModule( module );
        }
      }
    }
    return null;
  }

  public void updateImpl(AnActionEvent e) {
    VirtualFile selection = (VirtualFile)e.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (selection != null && selection.isDirectory()) {
      String path = selection.getPath();
      if (path.endsWith("config/extensions/entity")) {
        IModule module = GosuModuleUtil.findModuleForFile(selection, (Project)e.getData(PlatformDataKeys.PROJECT));
        if (module != null && module.getName().startsWith("pl")) {
          e.getPresentation().setVisible(false);
          e.getPresentation().setEnabled(false);
        }

        // For a folder with this path, super.updateImpl is skipped whether or not it was hidden,
        // so for other modules the presentation is left unchanged.
        return;
      }
    }
    super.updateImpl(e);
  }
}
