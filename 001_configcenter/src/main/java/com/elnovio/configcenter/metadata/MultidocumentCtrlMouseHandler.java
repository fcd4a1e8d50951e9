/*
 * Forwards AWT mouse events from a component that shows several documents to the editor mouse
 * listeners of a MetadataCtrlMouseHandler. Each event is first filtered by checkMouseArea. The
 * subclass then maps the point to a Document, and an EditorAdaptor for that document is made on
 * first use and cached. The event is wrapped as an EDITING_AREA EditorMouseEvent and forwarded,
 * and the subclass repaints. Events at points with no document are dropped with no repaint.
 * Subclasses supply the point-to-document lookup, adaptor creation and repaint.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.project.Project;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

public abstract class MultidocumentCtrlMouseHandler implements MouseMotionListener, MouseListener
{
  private final Project myProject;
  private final MetadataCtrlMouseHandler myCtrlMouseHandler;
  private final int myLeftSide;
  private final int myTopSide;
  /**
   * Cache of one adaptor per Document, kept for the handler's lifetime with nothing ever removed.
   */
  private final Map<Document, Editor> myEditorMap;

  public MultidocumentCtrlMouseHandler( Project project, MetadataCtrlMouseHandler ctrlMouseHandler, int leftSide, int topSide )
  {
    myProject = project;
    myCtrlMouseHandler = ctrlMouseHandler;
    myLeftSide = leftSide;
    myTopSide = topSide;

    myEditorMap = new HashMap<Document, Editor>();
  }

  private boolean checkMouseArea( MouseEvent e )
  {
    // With leftSide 20 and topSide 10, a Ctrl event at (5, 50) is dropped. The same event at (30,
    // 50), or at (5, 50) without Ctrl, is forwarded.
    if( e.isControlDown() && (e.getX() < myLeftSide && e.getY() > myTopSide) )
    {
      // Ctrl held over the left-side area below the top edge: ignore the event
      return false;
    }
    return true;
  }

  public void mouseDragged( MouseEvent e )
  {
    if( !checkMouseArea( e ) )
    {
      return;
    }

    Editor editor = getEditor( e.getPoint() );
    if( editor != null )
    {
      EditorMouseMotionListener editorMouseMotionListener = myCtrlMouseHandler.getEditorMouseMotionListener();
      // The area is always reported as EDITING_AREA, wherever in the component the point lies.
      editorMouseMotionListener.mouseDragged( new EditorMouseEvent( editor, e, EditorMouseEventArea.EDITING_AREA ) );
      // Repaint happens only after an event was actually forwarded.
      repaint();
    }
  }

  public void mouseMoved( MouseEvent e )
  {
    if( !checkMouseArea( e ) )
    {
      return;
    }

    Editor editor = getEditor( e.getPoint() );
    if( editor != null )
    {
      EditorMouseMotionListener editorMouseMotionListener = myCtrlMouseHandler.getEditorMouseMotionListener();
      editorMouseMotionListener.mouseMoved( new EditorMouseEvent( editor, e, EditorMouseEventArea.EDITING_AREA ) );
      repaint();
    }
  }

  public void mouseClicked( MouseEvent e )
  {
    if( !checkMouseArea( e ) )
    {
      return;
    }

    Editor editor = getEditor( e.getPoint() );
    if( editor != null )
    {
      EditorMouseListener editorMouseListener = myCtrlMouseHandler.getEditorMouseListener();
      editorMouseListener.mouseClicked( new EditorMouseEvent( editor, e, EditorMouseEventArea.EDITING_AREA ) );
      repaint();
    }
  }

  public void mousePressed( MouseEvent e )
  {
    if( !checkMouseArea( e ) )
    {
      return;
    }

    Editor editor = getEditor( e.getPoint() );
    if( editor != null )
    {
      EditorMouseListener editorMouseListener = myCtrlMouseHandler.getEditorMouseListener();
      editorMouseListener.mousePressed( new EditorMouseEvent( editor, e, EditorMouseEventArea.EDITING_AREA ) );
      repaint();
    }
  }

  public void mouseReleased( MouseEvent e )
  {
    if( !checkMouseArea( e ) )
    {
      return;
    }

    Editor editor = getEditor( e.getPoint() );
    if( editor != null )
    {
      EditorMouseListener editorMouseListener = myCtrlMouseHandler.getEditorMouseListener();
      editorMouseListener.mouseReleased( new EditorMouseEvent( editor, e, EditorMouseEventArea.EDITING_AREA ) );
      repaint();
    }
  }

  public void mouseEntered( MouseEvent e )
  {
    if( !checkMouseArea( e ) )
    {
      return;
    }

    Editor editor = getEditor( e.getPoint() );
    if( editor != null )
    {
      EditorMouseListener editorMouseListener = myCtrlMouseHandler.getEditorMouseListener();
      editorMouseListener.mouseEntered( new EditorMouseEvent( editor, e, EditorMouseEventArea.EDITING_AREA ) );
      repaint();
    }
  }

  public void mouseExited( MouseEvent e )
  {
    if( !checkMouseArea( e ) )
    {
      return;
    }

    Editor editor = getEditor( e.getPoint() );
    if( editor != null )
    {
      EditorMouseListener editorMouseListener = myCtrlMouseHandler.getEditorMouseListener();
      editorMouseListener.mouseExited( new EditorMouseEvent( editor, e, EditorMouseEventArea.EDITING_AREA ) );
      repaint();
    }
  }

  public Editor getEditor( Point point )
  {
    // A point with no document gives a null document and so a null editor, which makes every mouse
    // method skip the event.
    return getEditor( getDocument( point ) );
  }

  public Editor getEditor( Document document )
  {
    if( document == null )
    {
      return null;
    }

    Editor editor = myEditorMap.get( document );
    if( editor == null )
    {
      // The adaptor is created once per document and reused on later events, so listener state
      // tied to an editor stays consistent.
      editor = createEditorAdaptor( document );
      myEditorMap.put( document, editor );
    }

    return editor;
  }

  public Project getProject()
  {
    return myProject;
  }

  protected abstract EditorAdaptor createEditorAdaptor( Document document );

  protected abstract Document getDocument( Point point );

  protected abstract void repaint();
}
