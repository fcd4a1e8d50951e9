package com.elnovio.configcenter.util;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.testFramework.LightVirtualFile;

import gw.lang.reflect.module.IModule;
import gw.plugin.ij.util.XmlLocation;
import gw.xml.FileNameAndLineNumber;
import gw.xml.IXMLNodeFormat;
import gw.xml.parser2.PLXMLNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Static helpers shared by the editors: files and documents, projects and views, node locations,
 * windows and focus, and a few text and painting utilities.
 */
public class StudioUtilities {

  private StudioUtilities() {
  }

  // ---- Files and documents -------------------------------------------------------------------

  /**
   * The virtual file for a java.io.File, or null when it does not exist. The file system is
   * refreshed for the path, so files just written through java.io are found too.
   */
  public static VirtualFile getVirtualFile( File file ) {
    if( file == null ) {
      return null;
    }
    String path = file.getAbsolutePath().replace( File.separatorChar, '/' );
    VirtualFileSystem fs = StandardFileSystems.local();
    VirtualFile vfile = fs.findFileByPath( path );
    if( vfile == null && file.exists() ) {
      vfile = fs.refreshAndFindFileByPath( path );
    }
    return vfile;
  }

  /**
   * True when any of the files is read-only.
   */
  public static boolean containsReadonly( List<VirtualFile> files ) {
    for( VirtualFile file : files ) {
      if( file != null && !file.isWritable() ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Replaces the file's document text in a write action. The document is saved, since no editor
   * owns it here.
   */
  public static void setVirtualFileText( final VirtualFile file, final String text ) {
    ApplicationManager.getApplication().runWriteAction( new Runnable() {
      public void run() {
        Document document = FileDocumentManager.getInstance().getDocument( file );
        if( document != null ) {
          document.setText( text );
          FileDocumentManager.getInstance().saveDocument( document );
        }
      }
    } );
  }

  /**
   * Replaces the file's document text through the editor, so the editor does not rebuild its UI
   * from its own change. Without an editor this is setVirtualFileText(file, text).
   */
  public static void setVirtualFileText( StudioEditor editor, final VirtualFile file, final String text ) {
    if( editor == null ) {
      setVirtualFileText( file, text );
      return;
    }
    editor.updateDocument( new Runnable() {
      public void run() {
        ApplicationManager.getApplication().runWriteAction( new Runnable() {
          public void run() {
            Document document = FileDocumentManager.getInstance().getDocument( file );
            if( document != null ) {
              document.setText( text );
            }
          }
        } );
      }
    } );
  }

  /**
   * A new in-memory Gosu file, holding the text, for an embedded editor. Each call makes a new
   * file, so two editors never share one.
   */
  public static VirtualFile createGosuVirtualFile( Project project, IModule module, String name, String text ) {
    return new LightVirtualFile( name, FileTypeRegistry.getInstance().getFileTypeByFileName( name ),
                                 text == null ? "" : text );
  }

  // ---- Projects and views --------------------------------------------------------------------

  /**
   * The open project marked as an application project, else the first open project, else the
   * host's default project.
   */
  public static Project getDefaultProject() {
    ProjectManager manager = ProjectManager.getInstance();
    Project[] projects = manager.getOpenProjects();
    for( Project project : projects ) {
      if( isGWProject( project ) ) {
        return project;
      }
    }
    return projects.length > 0 ? projects[0] : manager.getDefaultProject();
  }

  /**
   * True when the start-up recognized the project as an application configuration project.
   */
  public static boolean isGWProject( Project project ) {
    return project != null && Boolean.TRUE.equals( project.getUserData( StudioApplication.GW_PROJECT ) );
  }

  public static IView getActiveView() {
    return getActiveView( getDefaultProject() );
  }

  /**
   * The view of the selected Studio editor of the project, or null.
   */
  public static IView getActiveView( Project project ) {
    if( project == null ) {
      return null;
    }
    for( FileEditor editor : FileEditorManager.getInstance( project ).getSelectedEditors() ) {
      if( editor instanceof StudioEditor && ((StudioEditor)editor).getView() != null ) {
        return ((StudioEditor)editor).getView();
      }
    }
    return null;
  }

  /**
   * The views of all open Studio editors of the project.
   */
  public static List<IView> getOpenViews( Project project ) {
    List<IView> views = new ArrayList<IView>();
    if( project == null ) {
      return views;
    }
    for( FileEditor editor : FileEditorManager.getInstance( project ).getAllEditors() ) {
      if( editor instanceof StudioEditor ) {
        IView view = ((StudioEditor)editor).getView();
        if( view != null && !views.contains( view ) ) {
          views.add( view );
        }
      }
    }
    return views;
  }

  // ---- Locations -----------------------------------------------------------------------------

  public static PsiElement findPsiElementByLocation( FileNameAndLineNumber location, Project project ) {
    if( location == null || location.getFile() == null ) {
      return null;
    }
    VirtualFile file = getVirtualFile( location.getFile() );
    if( file == null ) {
      return null;
    }
    return findPsiElementByLocation( file, location.getLineNumber(), location.getColumnNumber(), project );
  }

  /**
   * The PSI element at a 1-based line and column of the file, or null when the file has no PSI.
   * A line past the end throws IndexOutOfBoundsException.
   */
  public static PsiElement findPsiElementByLocation( VirtualFile file, int line, int column, Project project ) {
    PsiFile psiFile = PsiManager.getInstance( project ).findFile( file );
    if( psiFile == null ) {
      return null;
    }
    Document document = PsiDocumentManager.getInstance( project ).getDocument( psiFile );
    if( document == null ) {
      return null;
    }
    int lineIndex = Math.max( line - 1, 0 );
    int offset = document.getLineStartOffset( lineIndex ) + Math.max( column - 1, 0 );
    offset = Math.min( offset, document.getLineEndOffset( lineIndex ) );
    return psiFile.findElementAt( offset );
  }

  /**
   * The node of the tree that starts where the tag starts. The tag's location and the nodes'
   * locations count lines and columns from 1. Of several nodes starting on the line the one whose
   * column is nearest wins, the deeper one on a tie. When no node starts on that line (a location
   * counted from 0), the next line is tried.
   *
   * @param rootDepth how deep the tree's root lies below the file's root element (1 for a PCF
   *                  page under its PCF element, 0 for a whole document). Nodes are matched by
   *                  location only, so it does not narrow the search.
   */
  public static PLXMLNode findNodeByLocation( PLXMLNode root, XmlLocation location, int rootDepth ) {
    if( root == null || location == null ) {
      return null;
    }
    PLXMLNode found = findNodeOnLine( root, location.getLine(), location.getColumn() );
    if( found == null ) {
      found = findNodeOnLine( root, location.getLine() + 1, location.getColumn() + 1 );
    }
    return found;
  }

  private static PLXMLNode findNodeOnLine( PLXMLNode root, int line, int column ) {
    PLXMLNode best = null;
    int bestDistance = Integer.MAX_VALUE;
    LinkedList<PLXMLNode> queue = new LinkedList<PLXMLNode>();
    queue.add( root );
    while( !queue.isEmpty() ) {
      PLXMLNode node = queue.removeFirst();
      FileNameAndLineNumber loc = node.getLocation();
      if( loc != null && loc.getLineNumber() == line ) {
        int distance = Math.abs( loc.getColumnNumber() - column );
        // Deeper nodes come later in the walk, so ties go to the deeper node.
        if( distance <= bestDistance ) {
          best = node;
          bestDistance = distance;
        }
      }
      for( Object child : node.getChildren() ) {
        if( child instanceof PLXMLNode ) {
          queue.add( (PLXMLNode)child );
        }
      }
    }
    return best;
  }

  /**
   * A name-safe path of the node from its root: each step is the element name, followed by the
   * node's position among its parent's children when it has a parent. For example Row1_Cell0.
   */
  public static String getLocationPath( PLXMLNode node ) {
    LinkedList<String> steps = new LinkedList<String>();
    PLXMLNode current = node;
    while( current != null ) {
      Object parentObject = current.getParent();
      PLXMLNode parent = parentObject instanceof PLXMLNode ? (PLXMLNode)parentObject : null;
      String step = toIdentifier( current.getElementName() );
      if( parent != null ) {
        step += parent.getChildren().indexOf( current );
      }
      steps.addFirst( step );
      current = parent;
    }
    StringBuilder path = new StringBuilder();
    for( String step : steps ) {
      if( path.length() > 0 ) {
        path.append( '_' );
      }
      path.append( step );
    }
    return path.toString();
  }

  private static String toIdentifier( String name ) {
    if( name == null ) {
      return "";
    }
    StringBuilder result = new StringBuilder();
    for( char c : name.toCharArray() ) {
      result.append( Character.isJavaIdentifierPart( c ) ? c : '_' );
    }
    return result.toString();
  }

  /**
   * The node written as XML, the text placed on the clipboard when a node is copied.
   */
  public static String convertNodeToStringForClipboardCopy( PLXMLNode node ) {
    if( node == null ) {
      return "";
    }
    return node.asString( IXMLNodeFormat.DIFF_FRIENDLY );
  }

  public static TreePath getTreePath( TreeNode node ) {
    LinkedList<Object> path = new LinkedList<Object>();
    for( TreeNode current = node; current != null; current = current.getParent() ) {
      path.addFirst( current );
    }
    return new TreePath( path.toArray() );
  }

  // ---- Windows and focus ---------------------------------------------------------------------

  /**
   * Centers the window over the frame (or over the screen when there is no frame).
   */
  public static void centerWindowInFrame( Window window, Window frame ) {
    window.setLocationRelativeTo( frame != null && frame.isShowing() ? frame : null );
  }

  public static Frame frameForComponent( Component component ) {
    if( component == null ) {
      return null;
    }
    return component instanceof Frame ? (Frame)component
                                       : (Frame)SwingUtilities.getAncestorOfClass( Frame.class, component );
  }

  public static JRootPane rootPaneForComponent( Component component ) {
    return component == null ? null : SwingUtilities.getRootPane( component );
  }

  @SuppressWarnings( "unchecked" )
  public static <T> T findAncestor( Component component, Class<T> ancestorClass ) {
    for( Component current = component; current != null; current = current.getParent() ) {
      if( ancestorClass.isInstance( current ) ) {
        return (T)current;
      }
    }
    return null;
  }

  public static Component getFocus() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
  }

  /**
   * True when the component or one of its descendants has the keyboard focus.
   */
  public static boolean containsFocus( Component component ) {
    Component focus = getFocus();
    if( component == null || focus == null ) {
      return false;
    }
    return focus == component || (component instanceof Container && ((Container)component).isAncestorOf( focus ));
  }

  /**
   * Shows or clears the wait cursor on every visible frame.
   */
  public static void showWaitCursor( boolean show ) {
    for( Frame frame : Frame.getFrames() ) {
      if( frame.isShowing() ) {
        showWaitCursor( show, frame );
      }
    }
  }

  /**
   * Shows or clears the wait cursor over the component's window.
   */
  public static void showWaitCursor( boolean show, Component component ) {
    if( component == null ) {
      return;
    }
    JRootPane rootPane = rootPaneForComponent( component );
    Component target = rootPane != null ? rootPane.getGlassPane() : component;
    target.setCursor( show ? Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) : Cursor.getDefaultCursor() );
    if( rootPane != null ) {
      target.setVisible( show );
    }
  }

  /**
   * Invalidates the component and all of its descendants, then validates it again.
   */
  public static void invalidateTree( Component component ) {
    if( component == null ) {
      return;
    }
    invalidateAll( component );
    component.validate();
    component.repaint();
  }

  private static void invalidateAll( Component component ) {
    component.invalidate();
    if( component instanceof Container ) {
      for( Component child : ((Container)component).getComponents() ) {
        invalidateAll( child );
      }
    }
  }

  /**
   * The size, each side clamped between the minimum and the maximum.
   */
  public static Dimension boundDimensionWithin( Dimension size, Dimension min, Dimension max ) {
    Dimension result = new Dimension( size );
    if( min != null ) {
      result.width = Math.max( result.width, min.width );
      result.height = Math.max( result.height, min.height );
    }
    if( max != null ) {
      result.width = Math.min( result.width, max.width );
      result.height = Math.min( result.height, max.height );
    }
    return result;
  }

  /**
   * A small down-arrow button, as used beside a field to drop down its choices.
   */
  public static JButton createArrowButton() {
    JButton button = new BasicArrowButton( SwingConstants.SOUTH );
    button.setPreferredSize( new Dimension( 16, 16 ) );
    return button;
  }

  // ---- Text ----------------------------------------------------------------------------------

  /**
   * The strings that match the filter: the whole string or its last dotted part starts with the
   * filter, ignoring case. An empty filter gives all strings when showAllIfEmpty, else none.
   */
  public static List<String> filterStrings( Collection<? extends CharSequence> strings, String filter,
                                            boolean showAllIfEmpty ) {
    List<String> result = new ArrayList<String>();
    String prefix = filter == null ? "" : filter.trim().toLowerCase();
    if( prefix.length() == 0 && !showAllIfEmpty ) {
      return result;
    }
    for( CharSequence string : strings ) {
      String s = string.toString();
      String lower = s.toLowerCase();
      String simple = lower.substring( lower.lastIndexOf( '.' ) + 1 );
      if( lower.startsWith( prefix ) || simple.startsWith( prefix ) ) {
        result.add( s );
      }
    }
    return result;
  }

  /**
   * Breaks the text into lines of at most maxLineLength characters at spaces, joined with HTML
   * line breaks. Words longer than a line are kept whole.
   */
  public static String insertLineBreaks( String text, int maxLineLength ) {
    if( text == null ) {
      return null;
    }
    StringBuilder result = new StringBuilder();
    int lineLength = 0;
    for( String word : text.split( " " ) ) {
      if( lineLength > 0 && lineLength + 1 + word.length() > maxLineLength ) {
        result.append( "<br>" );
        lineLength = 0;
      }
      else if( lineLength > 0 ) {
        result.append( ' ' );
        lineLength++;
      }
      result.append( word );
      lineLength += word.length();
    }
    return result.toString();
  }

  /**
   * Wraps each occurrence of the search text in bold tags. Tags already in the text are left
   * alone.
   */
  public static String emboldenSearchText( String text, String searchText, boolean ignoreCase ) {
    if( text == null || searchText == null || searchText.length() == 0 ) {
      return text;
    }
    String haystack = ignoreCase ? text.toLowerCase() : text;
    String needle = ignoreCase ? searchText.toLowerCase() : searchText;
    StringBuilder result = new StringBuilder();
    int i = 0;
    boolean inTag = false;
    while( i < text.length() ) {
      char c = text.charAt( i );
      if( c == '<' ) {
        inTag = true;
      }
      if( !inTag && haystack.startsWith( needle, i ) ) {
        result.append( "<b>" ).append( text, i, i + needle.length() ).append( "</b>" );
        i += needle.length();
        continue;
      }
      if( c == '>' ) {
        inTag = false;
      }
      result.append( c );
      i++;
    }
    return result.toString();
  }

  public static String htmlEncode( String text ) {
    if( text == null ) {
      return null;
    }
    StringBuilder result = new StringBuilder();
    for( char c : text.toCharArray() ) {
      switch( c ) {
        case '<':
          result.append( "&lt;" );
          break;
        case '>':
          result.append( "&gt;" );
          break;
        case '&':
          result.append( "&amp;" );
          break;
        case '"':
          result.append( "&quot;" );
          break;
        default:
          result.append( c );
      }
    }
    return result.toString();
  }

  /**
   * Draws the string inside the rectangle, shortened with "..." when it is too wide, and clipped
   * to the rectangle. The offsets move the text from the rectangle's top-left corner.
   */
  public static void drawStringInRectClipped( Graphics g, String text, Rectangle rect, int xOffset, int yOffset ) {
    if( text == null || rect.width <= 0 || rect.height <= 0 ) {
      return;
    }
    Graphics clipped = g.create( rect.x, rect.y, rect.width, rect.height );
    try {
      FontMetrics fm = clipped.getFontMetrics();
      String shown = text;
      if( fm.stringWidth( shown ) > rect.width - xOffset ) {
        String ellipsis = "...";
        int end = shown.length();
        while( end > 0 && fm.stringWidth( shown.substring( 0, end ) + ellipsis ) > rect.width - xOffset ) {
          end--;
        }
        shown = shown.substring( 0, end ) + ellipsis;
      }
      clipped.drawString( shown, xOffset, yOffset + fm.getAscent() );
    }
    finally {
      clipped.dispose();
    }
  }
}
