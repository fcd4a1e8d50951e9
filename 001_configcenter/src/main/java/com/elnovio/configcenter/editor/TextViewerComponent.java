package com.elnovio.configcenter.editor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panel hosting a read-only editor on a file's document, for the owning TextViewer.
 */
public class TextViewerComponent extends JPanel
{
  private final VirtualFile _file;
  private final TextViewer _textViewer;
  private final Editor _editor;

  public TextViewerComponent( Project project, VirtualFile file, TextViewer textViewer )
  {
    super( new BorderLayout() );
    _file = file;
    _textViewer = textViewer;
    Document document = FileDocumentManager.getInstance().getDocument( file );
    _editor = EditorFactory.getInstance().createViewer( document, project );
    add( _editor.getComponent(), BorderLayout.CENTER );
  }

  public Editor getEditor()
  {
    return _editor;
  }

  /**
   * True while the file's document holds changes that are not saved.
   */
  public boolean isModified()
  {
    return FileDocumentManager.getInstance().isFileModified( _file );
  }

  public boolean isEditorValid()
  {
    return _file.isValid() && !_editor.isDisposed();
  }

  /**
   * Tells the viewer's listeners that it is shown again, so they can refresh from the document.
   */
  public void selectNotify()
  {
    _textViewer.firePropertyChange( "selected", Boolean.FALSE, Boolean.TRUE );
  }

  public void deselectNotify()
  {
    _textViewer.firePropertyChange( "selected", Boolean.TRUE, Boolean.FALSE );
  }

  public void dispose()
  {
    if( !_editor.isDisposed() )
    {
      EditorFactory.getInstance().releaseEditor( _editor );
    }
  }
}
