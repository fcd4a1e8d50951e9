/*
 * Base for actions that create an entity definition from a selected folder. actionPerformed hands
 * the selected file and its Gosu module to the subclass's createEntityResource, then opens the
 * file that the returned node was read from. updateImpl shows and enables the action only for
 * folders ending in the extensions entity path, or in the metadata entity path outside a customer
 * configuration. isInternalExtension reports the metadata case.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.module.IModule;
import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.io.File;

public abstract class AbstractCreateEntityAction extends TypeSystemAwareAction
{

  protected static final Logger LOG = Logger.getInstance( AbstractCreateEntityAction.class );

  public static final String CONFIG_METADATA_ENTITY = "config/metadata/entity";

  public static final String CONFIG_EXTENSIONS_ENTITY = "config/extensions/entity";

  public AbstractCreateEntityAction()
  {
    super( StudioIcons.ENTITY );
  }

  protected abstract PLXMLNode createEntityResource( IModule iModule, VirtualFile iVirtualFile, AnActionEvent iAnActionEvent );

  protected VirtualFile getParentFolder( AnActionEvent iEvent, boolean iInternalExtension )
  {
    // The default ignores iInternalExtension and returns the event's selected file.
    return iEvent.getData( PlatformDataKeys.VIRTUAL_FILE );
  }

  public void actionPerformed( AnActionEvent iEvent )
  {
    VirtualFile selectedDirectory = iEvent.getData( PlatformDataKeys.VIRTUAL_FILE );
    // The module is resolved from the selected file together with the event's project.
    IModule module = GosuModuleUtil.findModuleForFile( selectedDirectory, iEvent.getData( PlatformDataKeys.PROJECT ) );
    PLXMLNode node = createEntityResource( module, selectedDirectory, iEvent );
    // A null node, or a missing location, file, virtual file or project, ends the action without
    // opening anything.
    if( node != null )
    {
      final FileNameAndLineNumber location = node.getLocation();
      if( location != null )
      {
        File file = location.getFile();
        if( file != null )
        {
          VirtualFile vFile = StudioUtilities.getVirtualFile( file );
          if( vFile != null )
          {
            // The project is guessed from the created file rather than taken from the event.
            Project project = ProjectUtil.guessProjectForFile( vFile );
            if( project != null )
            {
              // Passing true asks the editor manager to focus the opened editor.
              FileEditorManager.getInstance( project ).openFile( vFile, true );
            }
          }
        }
      }
    }
  }

  protected boolean isInternalExtension( AnActionEvent iEvent )
  {
    VirtualFile selectedDirectory = iEvent.getData( PlatformDataKeys.VIRTUAL_FILE );
    return isInternalExtension( selectedDirectory );
  }

  protected boolean isInternalExtension( VirtualFile iSelectedDirectory )
  {
    if( iSelectedDirectory != null && iSelectedDirectory.isDirectory() )
    {
      String path = iSelectedDirectory.getPath();
      // Only the metadata folder counts as internal; a folder ending in config/extensions/entity
      // returns false, as do plain files and null.
      return path.endsWith( CONFIG_METADATA_ENTITY );
    }
    return false;
  }

  public void updateImpl( AnActionEvent e )
  {
    update( e.getData( PlatformDataKeys.VIRTUAL_FILE ), e.getPresentation() );
  }

  protected void update( VirtualFile iSelectedDirectory, Presentation iPresentation )
  {
    boolean enabled = false;
    if( iSelectedDirectory != null && iSelectedDirectory.isDirectory() )
    {
      String path = iSelectedDirectory.getPath();
      // && binds tighter than ||: extension folders are always enabled, and metadata folders only
      // when this is not a customer configuration, so ".../config/metadata/entity" is hidden for
      // customers.
      enabled = path.endsWith( CONFIG_EXTENSIONS_ENTITY ) ||
        !StudioApplication.isCustomerConfiguration() &&
        path.endsWith( CONFIG_METADATA_ENTITY );
    }
    // Visibility and enablement are set together, so a non-matching selection hides the action
    // instead of greying it out.
    iPresentation.setVisible( enabled );
    iPresentation.setEnabled( enabled );
  }
}
