/*
 * A project component sorts the keys of writable properties files that DisplayPropertiesUtil
 * recognises as display-key or typelist localisation files. A file is sorted right away when its
 * editor is closed. Before any AbstractCommonCheckinAction runs, the component shows a dialog
 * listing the sortable files in the selection, all preselected, and sorts the ones the user keeps.
 * Both paths sort through SortDisplayKeysAction on the file's PsiFile. initComponent must run
 * before disposeComponent, because disposal uses the connection that initComponent creates.
 */
package com.elnovio.configcenter.init;

import com.elnovio.configcenter.displayprops.DisplayKeyBundle;
import com.elnovio.configcenter.displayprops.DisplayPropertiesUtil;
import com.elnovio.configcenter.displayprops.actions.SortDisplayKeysAction;
import com.elnovio.configcenter.util.DefaultListCellRenderer;
import com.intellij.lang.properties.PropertiesFileType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.SelectFromListDialog;
import com.intellij.openapi.vcs.actions.AbstractCommonCheckinAction;
import com.intellij.openapi.vcs.actions.VcsContext;
import com.intellij.openapi.vcs.actions.VcsContextWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;

public class DisplayKeySorterComponent implements ProjectComponent, FileEditorManagerListener, AnActionListener
{
  private final Project project;
  /**
   * Null until initComponent connects to the project message bus.
   */
  private MessageBusConnection connection;

  public DisplayKeySorterComponent( Project project )
  {
    this.project = project;
  }

  public void initComponent()
  {
    connection = project.getMessageBus().connect();
    connection.subscribe( FILE_EDITOR_MANAGER, this );
    // ActionManager is application-wide, so beforeActionPerformed is called for actions in any
    // context. The listener stays registered until disposeComponent removes it.
    ActionManager.getInstance().addAnActionListener( this );
  }

  public void disposeComponent()
  {
    connection.disconnect();
    ActionManager.getInstance().removeAnActionListener( this );
  }

  @Override
  public void fileOpened( FileEditorManager fileEditorManager, VirtualFile virtualFile )
  {
  }

  @Override
  public void fileClosed( FileEditorManager fileEditorManager, VirtualFile file )
  {
    // Closing an editor triggers a sort without asking the user.
    if( canBeSorted( file ) )
    {
      sortKeys( file );
    }
  }

  /**
   * All three conditions must hold: properties file type, writable, and one of the two
   * DisplayPropertiesUtil file kinds.
   */
  private boolean canBeSorted( VirtualFile file )
  {
    return PropertiesFileType.INSTANCE.equals( file.getFileType() ) &&
           file.isWritable() &&
           (DisplayPropertiesUtil.isDisplayKeyFile( file ) ||
            DisplayPropertiesUtil.isTypelistL10File( file ));
  }

  private void sortKeys( VirtualFile file )
  {
    // If no PsiFile is found for the file, nothing is sorted.
    PsiFile psiFile = PsiManager.getInstance( project ).findFile( file );
    if( psiFile == null )
    {
      return;
    }

    // Runs the action with a null editor on the whole PsiFile.
    new SortDisplayKeysAction().invoke( project, null, psiFile );
  }

  @Override
  public void beforeActionPerformed( AnAction anAction, DataContext dataContext, AnActionEvent anActionEvent )
  {
    // Only checkin actions fill the list. For any other action, or when no selected file
    // qualifies, no dialog is shown.
    List<VirtualFile> dkFiles = new ArrayList<VirtualFile>();
    if( anAction instanceof AbstractCommonCheckinAction )
    {
      VcsContext context = VcsContextWrapper.createCachedInstanceOn( anActionEvent );
      for( VirtualFile file : context.getSelectedFiles() )
      {
        if( canBeSorted( file ) )
        {
          dkFiles.add( file );
        }
      }
    }
    if( !dkFiles.isEmpty() )
    {
      // The ToStringAspect supplies file names for the list, and multiple-interval selection lets
      // the user untick any subset.
      SelectFromListDialog listDialog = new SelectFromListDialog( project, dkFiles.toArray(), new SelectFromListDialog.ToStringAspect()
      {
        public String getToStirng( Object o )
        {
          return ((VirtualFile)o).getName();
        }
      }, DisplayKeyBundle.message( "SortDisplayKeyFiles" ), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION )
      {
        @Override
        protected void createDefaultActions()
        {
          super.createDefaultActions();
          // Cancel is relabelled as the way to move on without sorting, and OK as the choice to
          // sort the selected files.
          setCancelButtonText( DisplayKeyBundle.message( "SelectFilesToSort.Next" ) );
          setOKButtonText( DisplayKeyBundle.message( "SelectFilesToSort.Sort" ) );
        }
      };
      listDialog.addToDialog( new JLabel( DisplayKeyBundle.message( "SelectFilesToSortBeforeCommit" ) )
      {
        {
          // Instance initializer of the anonymous label that makes the prompt bold.
          setFont( getFont().deriveFont( Font.BOLD ) );
        }
      }, BorderLayout.NORTH );
      // Searches the dialog's content for its JList so the renderer and selection can be replaced.
      // If none is found, the default rendering stays and nothing is preselected.
      JList jList = UIUtil.findComponentOfType( listDialog.getContentPanel(), JList.class );
      if( jList != null )
      {
        jList.setCellRenderer( new DefaultListCellRenderer( new DefaultListCellRenderer.LabelProvider()
        {
          public Icon getIcon( Object o )
          {
            return ((VirtualFile)o).getFileType().getIcon();
          }

          public String getText( Object o, boolean selected )
          {
            VirtualFile file = (VirtualFile)o;
            // Selected rows use default colours, while unselected rows gray out the name and the
            // relative path differently. For example, "a.properties /src/a.properties".
            return "<html><font " + (selected ? "" : "color='#ccc'") + ">" + file.getName() +
                   "</font><font " + (selected ? "" : "color='#333'") + "> " + getRelativePath( file ) +
                   "</font></html>";
          }
        } ) );
        // Selects every row from 0 to size-1, so accepting without changes sorts every listed
        // file.
        jList.getSelectionModel().setSelectionInterval( 0, jList.getModel().getSize() - 1 );
      }
      // Only OK sorts. Each selected entry is cast back to the VirtualFile it was built from.
      if( listDialog.showAndGet() )
      {
        for( Object file : listDialog.getSelection() )
        {
          sortKeys( (VirtualFile)file );
        }
      }
    }
    
  }

  /**
   * Both paths first collapse each run of slashes or backslashes into one "/". Then the loop walks
   * their common prefix. With project "/home/p" and file "/home/p/src/a.properties" it returns
   * "/src/a.properties", keeping the leading slash. With file "/home/pp/x" the prefix stops inside
   * a segment, so the full path is returned.
   */
  public String getRelativePath( VirtualFile file )
  {
    String filePath = file.getPath().replaceAll( "[/\\\\]+", "/" );
    String projPath = project.getBasePath().replaceAll( "[/\\\\]+", "/" );
    int i = 0;
    while( i < filePath.length() && i < projPath.length() )
    {
      if( filePath.charAt( i ) == projPath.charAt( i ) )
      {
        i++;
      }
      else
      {
        break;
      }
    }
    // the whole project path, followed by a separator, is a prefix of the file path
    if( i == projPath.length() && i < filePath.length() && filePath.charAt( i ) == '/' )
    {
      filePath = filePath.substring( i );
    }
    return filePath;
  }

  @Override
  public void afterActionPerformed( AnAction anAction, DataContext dataContext, AnActionEvent anActionEvent )
  {
  }

  @Override
  public void beforeEditorTyping( char c, DataContext dataContext )
  {
  }

  @Override
  public void projectOpened()
  {
  }

  @Override
  public void projectClosed()
  {
  }

  @NotNull
  @Override
  public String getComponentName()
  {
    String simpleName = getClass().getSimpleName();
    if( simpleName == null ) throw new IllegalStateException( "@NotNull method com/elnovio/configcenter/init/DisplayKeySorterComponent.getComponentName must not return null" );
    return simpleName;
  }

  @Override
  public void selectionChanged( FileEditorManagerEvent fileEditorManagerEvent )
  {
  }
}
