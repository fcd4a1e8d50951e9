/*
 * Studio file editor for one entity display-name file. createView parses the file from disk inside
 * the editor's Gosu module and gives empty text to display names that have none, writing that back
 * to the document. It then builds the EntityNameView, and any failure disposes the editor and
 * throws StudioInvalidInputException. Document changes are not merged into the view: refreshUI
 * closes and reopens the file later on the UI thread so a new view is built. Navigation goes to
 * the view, and explicit save goes to PropertyCellEditor.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.editor.StudioInvalidInputException;
import com.elnovio.configcenter.property.PropertyCellEditor;
import com.elnovio.configcenter.view.IView;
import com.elnovio.pl.system.entity.displayName.DisplayNameNode;
import com.elnovio.pl.system.entity.displayName.DisplayNamesLoaderImpl;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;

import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.util.FileUtil;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class EntityNamesEditor extends StudioEditor {

  public EntityNamesEditor( Project project, VirtualFile file ) {
    super( project, file, EntityNamesEditorProvider.ID );
  }

  @Override
  protected IView createView() {
    IView view = null;
    // The module is pushed so parsing resolves types in this editor's module. It is popped in
    // finally so the module stack stays balanced when parsing fails.
    TypeSystem.pushModule(getModule());
    try {
      EntityNode entity = DisplayNamesLoaderImpl.parseEntity( FileUtil.toIFile( getVirtualFile() ).toJavaFile() );
      boolean saveRequired = false;
      for( DisplayNameNode node : entity.getDisplayNames() ) {
        // A display name with no text gets an empty string and sets a flag, so the document is
        // rewritten once after the loop rather than once per node.
        if( node.getText() == null ) {
          node.setText("");
          saveRequired = true;
        }
      }
      if( saveRequired ) {
        EntityNamesController.INSTANCE.commitChanges( this, entity );
        // The PSI commit comes after commitChanges so PSI sees the text just written.
        PsiDocumentManager.getInstance( project ).commitDocument( document );
      }
      view = new EntityNameView( this, entity );
    }
    catch( Exception e ) {
      // The half-built editor is disposed before throwing, and the original exception is kept as
      // the cause.
      dispose();
      String msg = EntityNamesBundle.message("Error.NotValid", getVirtualFile().getName());
      throw new StudioInvalidInputException( msg, e );
    }
    finally {
      TypeSystem.popModule(getModule());
    }
    return view;
  }

  @Override
  protected void refreshUI( DocumentEvent event ) {
    // Reopen the file so its editor is rebuilt from the changed document
    final VirtualFile file = getVirtualFile();
    final FileEditorManager manager = FileEditorManager.getInstance( project );
    // Closing and reopening are deferred with invokeLater so they run after the current
    // document-change callback returns.
    ApplicationManager.getApplication().invokeLater( new Runnable() {
      @Override
      public void run() {
        manager.closeFile( file );
        manager.openFile( file, true );
      }
    } );
  }

  @Override
  public Editor getGosuEditorAt( OpenFileDescriptor descriptor ) {
    return ((EntityNameView)getView()).getGosuEditorAt( descriptor );
  }

  @Override
  protected void bringToFront( Editor gosuEditor ) {
    JComponent tabPane = gosuEditor.getContentComponent();
    JComponent comp = tabPane;
    // Walks up the Swing parents to the first component whose class is exactly JTabbedPane,
    // keeping the child just below it as the tab to select.
    while( tabPane != null && !tabPane.getClass().equals( JTabbedPane.class ) ) {
      comp = tabPane;
      tabPane = (JComponent)tabPane.getParent();
    }
    ((JTabbedPane)tabPane).setSelectedComponent( comp );
  }

  @Override
  public void explicitSave() {
    PropertyCellEditor.saveUnpersistedEdits();
  }
}
