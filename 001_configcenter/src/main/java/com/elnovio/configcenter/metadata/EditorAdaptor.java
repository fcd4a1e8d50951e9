/*
 * Lets a custom Swing component stand in for an IntelliJ editor, so platform code that expects
 * Editor or EditorEx can work over a document shown in that component. Subclasses supply the
 * mapping between component points and logical line and column positions. Every other position
 * conversion is built from that mapping and the document's line starts, with visual and logical
 * positions treated as identical. The caret, selection, scrolling, markup, folding and
 * data-context models are made on first request through overridable factory methods and then
 * cached; the caret follows the mouse pointer and the selection is empty. Editor mouse listeners
 * are wrapped as AWT listeners on the component, and helper methods map parsed XML nodes to PSI
 * elements and PSI elements to and from logical positions.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.ide.CopyProvider;
import com.intellij.ide.CutProvider;
import com.intellij.ide.DeleteProvider;
import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretAction;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.CaretState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorGutter;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.IndentsModel;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseEventArea;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.editor.event.SelectionListener;
import com.intellij.openapi.editor.event.VisibleAreaEvent;
import com.intellij.openapi.editor.event.VisibleAreaListener;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.EditorGutterComponentEx;
import com.intellij.openapi.editor.ex.FocusChangeListener;
import com.intellij.openapi.editor.ex.FoldingModelEx;
import com.intellij.openapi.editor.ex.ScrollingModelEx;
import com.intellij.openapi.editor.ex.SoftWrapModelEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.impl.DocumentMarkupModel;
import com.intellij.openapi.editor.impl.FoldingModelImpl;
import com.intellij.openapi.editor.impl.SettingsImpl;
import com.intellij.openapi.editor.impl.TextDrawingCallback;
import com.intellij.openapi.editor.impl.softwrap.SoftWrapAppliancePlaces;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiDocumentManagerImpl;
import com.intellij.util.containers.ContainerUtil;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base editor: a subclass must implement logicalPositionToXY and xyToLogicalPosition.
 * Extending UserDataHolderBase lets callers attach user data keys to it as they would to any
 * editor. Members with no counterpart here either do nothing, return fixed values or throw
 * UnsupportedOperationException.
 */
public abstract class EditorAdaptor extends UserDataHolderBase implements Editor, EditorEx
{
  /**
   * Caret model with no stored position: each query reads the mouse pointer over the component.
   * Every move method has an empty body, so callers cannot place the caret; it always reports
   * wherever the pointer is.
   */
  protected class CaretModelAdapter implements CaretModel
  {
    @Override
    public void moveCaretRelatively( int columnShift, int lineShift, boolean withSelection, boolean blockSelection, boolean scrollToCaret )
    {
    }

    @Override
    public void moveToLogicalPosition( @NotNull LogicalPosition pos )
    {
    }

    @Override
    public void moveToVisualPosition( @NotNull VisualPosition pos )
    {
    }

    @Override
    public void moveToOffset( int offset )
    {
    }

    @Override
    public void moveToOffset( int offset, boolean locateBeforeSoftWrap )
    {
    }

    @Override
    public boolean isUpToDate()
    {
      return true;
    }

    @NotNull
    @Override
    public LogicalPosition getLogicalPosition()
    {
      Point pt = getComponent().getMousePosition();
      LogicalPosition lPos = pt != null ? xyToLogicalPosition( pt ) : DUMMY_LOGICAL_POSITION;
      //noinspection ConstantConditions
      return lPos;
    }

    @NotNull
    @Override
    public VisualPosition getVisualPosition()
    {
      // Same fallback as getLogicalPosition; xyToVisualPosition obtains the logical position and
      // copies its line and column.
      Point pt = getComponent().getMousePosition();
      VisualPosition vPos = pt != null ? xyToVisualPosition( pt ) : DUMMY_VISUAL_POSITION;
      //noinspection ConstantConditions
      return vPos;
    }

    @Override
    public int getOffset()
    {
      return logicalPositionToOffset( getLogicalPosition() );
    }

    @Override
    public int getVisualLineStart()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getVisualLineEnd()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public TextAttributes getTextAttributes()
    {
      throw new UnsupportedOperationException();
    }

    /**
     * The listener is dropped, so no caret event is ever delivered to it.
     */
    @Override
    public void addCaretListener( @NotNull CaretListener listener )
    {
    }

    @Override
    public void removeCaretListener( @NotNull CaretListener listener )
    {
    }

    // Single-caret answers for the multi-caret members of the 2018 CaretModel (no Caret objects here).
    @Override
    public boolean supportsMultipleCarets()
    {
      return false;
    }

    @Override
    public Caret getCurrentCaret()
    {
      return null;
    }

    @Override
    public Caret getPrimaryCaret()
    {
      return null;
    }

    @Override
    public int getCaretCount()
    {
      return 1;
    }

    @Override
    public List<Caret> getAllCarets()
    {
      return Collections.emptyList();
    }

    @Override
    public Caret getCaretAt( @NotNull VisualPosition pos )
    {
      return null;
    }

    @Override
    public Caret addCaret( @NotNull VisualPosition pos )
    {
      return null;
    }

    @Override
    public Caret addCaret( @NotNull VisualPosition pos, boolean makePrimary )
    {
      return null;
    }

    @Override
    public boolean removeCaret( @NotNull Caret caret )
    {
      return false;
    }

    @Override
    public void removeSecondaryCarets()
    {
    }

    @Override
    public void setCaretsAndSelections( @NotNull List<CaretState> states )
    {
    }

    @Override
    public void setCaretsAndSelections( @NotNull List<CaretState> states, boolean updateSystemSelection )
    {
    }

    @Override
    public List<CaretState> getCaretsAndSelections()
    {
      return Collections.emptyList();
    }

    /**
     * The action is never invoked. Compare runBatchCaretOperation below, which does run its
     * runnable.
     */
    @Override
    public void runForEachCaret( @NotNull CaretAction action )
    {
    }

    @Override
    public void runForEachCaret( @NotNull CaretAction action, boolean reverseOrder )
    {
    }

    @Override
    public void runBatchCaretOperation( @NotNull Runnable runnable )
    {
      // Runs the runnable at once on the calling thread with no batching. No caret listeners are
      // kept, so there are no events to hold back until it finishes.
      runnable.run();
    }
  }

  protected class SelectionModelAdapter implements SelectionModel
  {

    @Override
    public int getSelectionStart()
    {
      return 0;
    }

    @Override
    public VisualPosition getSelectionStartPosition()
    {
      // Converts the start offset through offsetToVisualPosition, which uses the document's line
      // table; offset 0 gives visual position (0,0).
      return offsetToVisualPosition( getSelectionStart() );
    }

    @Override
    public int getSelectionEnd()
    {
      return 0;
    }

    @Override
    public VisualPosition getSelectionEndPosition()
    {
      return offsetToVisualPosition( getSelectionEnd() );
    }

    @Override
    public String getSelectedText()
    {
      // With hasSelection false in this class, this returns before touching the document. The
      // range checks below take effect only for a subclass that reports a selection.
      if( !hasSelection() )
      {
        return null;
      }

      CharSequence text = getDocument().getCharsSequence();

      int startPosition = getSelectionStart();
      int endPosition = getSelectionEnd();
      // The start must lie in [0, text length) and the end in [0, text length], or the result is
      // null. For example, with text of length 10, start 2 and end 10 give the characters 2 to 9,
      // while start 2 and end 9 give the characters 2 to 8.
      return startPosition < 0 || startPosition >= text.length()
             ? null
             : endPosition < 0 || endPosition > text.length()
               ? null
               : text.subSequence( startPosition, endPosition ).toString();
    }

    @Override
    public int getLeadSelectionOffset()
    {
      // The lead end is taken to be the start, since this selection has no direction.
      return getSelectionStart();
    }

    @Override
    public VisualPosition getLeadSelectionPosition()
    {
      return offsetToVisualPosition( getLeadSelectionOffset() );
    }

    @Override
    public boolean hasSelection()
    {
      return false;
    }

    @Override
    public void setSelection( int startOffset, int endOffset )
    {
    }

    @Override
    public void setSelection( int startOffset, @Nullable VisualPosition endPosition, int endOffset )
    {
    }

    @Override
    public void setSelection( @Nullable VisualPosition startPosition, int startOffset, @Nullable VisualPosition endPosition, int endOffset )
    {
    }

    @Override
    public void removeSelection()
    {
    }

    /**
     * The setSelection forms above silently ignore their arguments, but registering a selection
     * listener throws.
     */
    @Override
    public void addSelectionListener( SelectionListener listener )
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removeSelectionListener( SelectionListener listener )
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void selectLineAtCaret()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void selectWordAtCaret( boolean honorCamelWordsSettings )
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void copySelectionToClipboard()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void setBlockSelection( LogicalPosition blockStart, LogicalPosition blockEnd )
    {
      throw new UnsupportedOperationException();
    }

    public void removeBlockSelection()
    {
      throw new UnsupportedOperationException();
    }

    public boolean hasBlockSelection()
    {
      return false;
    }

    /**
     * An empty array means no block selection, which agrees with hasBlockSelection returning
     * false.
     */
    @NotNull
    @Override
    public int[] getBlockSelectionStarts()
    {
      //noinspection ConstantConditions
      return new int[0];
    }

    @NotNull
    @Override
    public int[] getBlockSelectionEnds()
    {
      //noinspection ConstantConditions
      return new int[0];
    }

    public LogicalPosition getBlockStart()
    {
      throw new UnsupportedOperationException();
    }

    public LogicalPosition getBlockEnd()
    {
      throw new UnsupportedOperationException();
    }

    public boolean isBlockSelectionGuarded()
    {
      throw new UnsupportedOperationException();
    }

    public RangeMarker getBlockSelectionGuard()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public TextAttributes getTextAttributes()
    {
      throw new UnsupportedOperationException();
    }

    // The 2018 SelectionModel's multi-caret forms answer for the one selection.
    @Override
    public String getSelectedText( boolean allCarets )
    {
      return getSelectedText();
    }

    @Override
    public boolean hasSelection( boolean anyCaret )
    {
      return hasSelection();
    }

    @Override
    public void removeSelection( boolean allCarets )
    {
      removeSelection();
    }
  }

  /**
   * Scrolling model that reports the scroll pane's viewport as the visible area. Requests to
   * scroll to a caret or position do nothing, and offset-based scrolling throws. Its only active
   * role is passing viewport changes on to the listeners registered here.
   */
  protected class ScrollingModelAdapter implements ScrollingModelEx
  {
    @SuppressWarnings( {"TypeMayBeWeakened"} )
    protected final CopyOnWriteArrayList<VisibleAreaListener> myVisibleAreaListeners = ContainerUtil.createEmptyCOWList();

    @NotNull
    @Override
    public Rectangle getVisibleArea()
    {
      //noinspection ConstantConditions
      return getScrollPane() == null
             ? new Rectangle( 0, 0, 0, 0 )
             : getScrollPane().getViewport().getViewRect();
    }

    @Override
    public Rectangle getVisibleAreaOnScrollingFinished()
    {
      // There is no scrolling animation, so the area once scrolling has finished equals the
      // current area.
      return getVisibleArea();
    }

    @Override
    public void scrollToCaret( ScrollType scrollType )
    {
    }

    @Override
    public void scrollTo( LogicalPosition pos, ScrollType scrollType )
    {
    }

    @Override
    public void disableAnimation()
    {
    }

    @Override
    public void enableAnimation()
    {
    }

    @Override
    public int getVerticalScrollOffset()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getHorizontalScrollOffset()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void scrollVertically( int scrollOffset )
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void scrollHorizontally( int scrollOffset )
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void addVisibleAreaListener( VisibleAreaListener listener )
    {
      myVisibleAreaListeners.add( listener );
    }

    @Override
    public void removeVisibleAreaListener( VisibleAreaListener listener )
    {
      myVisibleAreaListeners.remove( listener );
    }

    @Override
    public void accumulateViewportChanges()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void flushViewportChanges()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void runActionOnScrollingFinished( Runnable action )
    {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * The component supplies the mouse position and mouse events. The document backs all offset and
   * line arithmetic. The main file is compared against XML node locations in
   * plxmlNodeToPsiElement, and the project is used for PSI and markup lookups.
   */
  protected final JComponent myComponent;
  protected final Document myDocument;
  protected final File myMainFile;
  protected final Project myProject;

  /**
   * Null until the matching getter first runs its create factory; after that the getter returns
   * the cached instance.
   */
  protected CaretModel myCaretModel;
  protected SelectionModel mySelectionModel;
  protected ScrollingModelEx myScrollingModel;
  protected MarkupModel myMarkupModel;
  private DataContext myDataContext;
  private FoldingModelEx myFoldingModel;
  private EditorSettings mySettings;

  /**
   * The main file is turned into a java.io.File so it can be compared with the File values carried
   * by XML node locations. Settings are built here, unlike the models, which are made on demand.
   */
  protected EditorAdaptor( JComponent component, Document document, VirtualFile mainFile, Project project )
  {
    myComponent = component;
    myDocument = document;
    myMainFile = new File( mainFile.getPath() );
    myProject = project;
    mySettings = new SettingsImpl( this );
  }

  /**
   * Factory hook, called once, by the first getCaretModel call. A subclass overrides it to supply
   * its own caret model.
   */
  protected CaretModel createCaretModel()
  {
    return new CaretModelAdapter();
  }

  protected SelectionModel createSelectionModel()
  {
    return new SelectionModelAdapter();
  }

  /**
   * Called once, by the first getScrollingModel call. The viewport listener is registered before
   * the model object exists, but it reads myScrollingModel only when an event arrives. By then
   * getScrollingModel has stored the returned adapter. The cast in the loop requires that field to
   * hold a ScrollingModelAdapter, so an override must return one or a subclass of it.
   */
  protected ScrollingModelEx createScrollingModel()
  {
    getScrollPane().getViewport().addChangeListener(
      new ChangeListener()
      {
        // The view rectangle from the previous event. It is null before the first event, so the
        // first VisibleAreaEvent carries a null old rectangle.
        private Rectangle myLastViewRect;

        public void stateChanged( final ChangeEvent event )
        {
          final Rectangle vis = getScrollPane().getViewport().getViewRect();
          final VisibleAreaEvent visEvent = new VisibleAreaEvent( EditorAdaptor.this, myLastViewRect, vis );
          // Recorded before the listeners run, so the next event's old rectangle is this one even
          // if a listener throws.
          myLastViewRect = vis;
          //noinspection ConstantConditions
          for( VisibleAreaListener listener : ((ScrollingModelAdapter)myScrollingModel).myVisibleAreaListeners )
          {
            listener.visibleAreaChanged( visEvent );
          }
        }
      }
    );

    return new ScrollingModelAdapter();
  }

  protected MarkupModel createMarkupModel()
  {
    // The true flag asks the platform to create a markup model for the document if it has none.
    // The result is the document-level model for this project, not one private to this editor.
    return DocumentMarkupModel.forDocument( myDocument, myProject, true );
  }

  protected DataContext createDataContext()
  {
    //noinspection unchecked
    return SimpleDataContext.getSimpleContext( Collections.EMPTY_MAP, null );
  }

  protected FoldingModelEx createFoldingModel()
  {
    // Built without an editor. refreshSettings is overridden to do nothing and getAllFoldRegions
    // reports no regions, so the text is never folded. That fits the one-to-one mapping between
    // visual and logical positions used below.
    return new FoldingModelImpl( null )
    {
      public void refreshSettings()
      {
      }

      @NotNull
      @Override
      public FoldRegion[] getAllFoldRegions()
      {
        //noinspection ConstantConditions
        return new FoldRegion[0];
      }
    };
  }

  @NotNull
  @Override
  public DocumentEx getDocument()
  {
    //noinspection ConstantConditions
    return (DocumentEx)myDocument;
  }

  @Override
  public boolean isViewer()
  {
    return false;
  }

  @NotNull
  @Override
  public JComponent getComponent()
  {
    //noinspection ConstantConditions
    return myComponent;
  }

  @NotNull
  @Override
  public JComponent getContentComponent()
  {
    //noinspection ConstantConditions
    return getComponent();
  }

  @Override
  public void setBorder( @Nullable Border border )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Insets getInsets()
  {
    throw new UnsupportedOperationException();
  }

  @NotNull
  @Override
  public SelectionModel getSelectionModel()
  {
    // Lazy getter: the factory runs on the first call only. Overriding createSelectionModel
    // therefore changes what every later call returns.
    if( mySelectionModel == null )
    {
      mySelectionModel = createSelectionModel();
    }
    //noinspection ConstantConditions
    return mySelectionModel;
  }

  @NotNull
  @Override
  public MarkupModel getMarkupModel()
  {
    if( myMarkupModel == null )
    {
      myMarkupModel = createMarkupModel();
    }
    //noinspection ConstantConditions
    return myMarkupModel;
  }

  @NotNull
  @Override
  public EditorGutterComponentEx getGutterComponentEx()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public EditorHighlighter getHighlighter()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setHighlighter( @NotNull EditorHighlighter highlighter )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setColorsScheme( @NotNull EditorColorsScheme scheme )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setInsertMode( boolean val )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setColumnMode( boolean val )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setLastColumnNumber( int val )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getLastColumnNumber()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setVerticalScrollbarOrientation( int type )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setVerticalScrollbarVisible( boolean b )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setHorizontalScrollbarVisible( boolean b )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public CutProvider getCutProvider()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public CopyProvider getCopyProvider()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public PasteProvider getPasteProvider()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public DeleteProvider getDeleteProvider()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void repaint( int startOffset, int endOffset )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void reinitSettings()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void addPropertyChangeListener( @NotNull PropertyChangeListener listener )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removePropertyChangeListener( @NotNull PropertyChangeListener listener )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getMaxWidthInRange( int startOffset, int endOffset )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void stopOptimizedScrolling()
  {
  }

  @Override
  public boolean setCaretVisible( boolean b )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean setCaretEnabled( boolean enabled )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void addFocusListener( @NotNull FocusChangeListener listener )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setOneLineMode( boolean b )
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Throws in this class. A subclass must override it before getScrollingModel is first called,
   * because createScrollingModel and getVisibleArea both use it.
   */
  @Override
  public JScrollPane getScrollPane()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isRendererMode()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setRendererMode( boolean isRendererMode )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setFile( VirtualFile vFile )
  {
    throw new UnsupportedOperationException();
  }

  @NotNull
  @Override
  public DataContext getDataContext()
  {
    // Created on the first call and cached, so every caller shares the same empty context.
    if( myDataContext == null )
    {
      myDataContext = createDataContext();
    }
    //noinspection ConstantConditions
    return myDataContext;
  }

  @Override
  public boolean processKeyTyped( @NotNull KeyEvent e )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setFontSize( int fontSize )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Color getBackgroundColor()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setBackgroundColor( Color color )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Dimension getContentSize()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isEmbeddedIntoDialogWrapper()
  {
    return false;
  }

  @Override
  public void setEmbeddedIntoDialogWrapper( boolean b )
  {
  }

  @Override
  public VirtualFile getVirtualFile()
  {
    // Asks FileDocumentManager for the file backing the document. The result is null for a
    // document not loaded from a file, and it is found independently of myMainFile.
    return FileDocumentManager.getInstance().getFile( myDocument );
  }

  @Override
  public int calcColumnNumber( @NotNull CharSequence text, int start, int offset, int tabSize )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int calcColumnNumber( int offset, int lineIndex )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public TextDrawingCallback getTextDrawingCallback()
  {
    throw new UnsupportedOperationException();
  }

  @NotNull
  @Override
  public FoldingModelEx getFoldingModel()
  {
    if( myFoldingModel == null )
    {
      myFoldingModel = createFoldingModel();
    }
    //noinspection ConstantConditions
    return myFoldingModel;
  }

  @NotNull
  @Override
  public ScrollingModelEx getScrollingModel()
  {
    if( myScrollingModel == null )
    {
      // The first call also registers the viewport listener through createScrollingModel. Caching
      // the model keeps that registration to one per editor.
      myScrollingModel = createScrollingModel();
    }
    //noinspection ConstantConditions
    return myScrollingModel;
  }

  @NotNull
  @Override
  public LogicalPosition visualToLogicalPosition( @NotNull VisualPosition visiblePos, boolean softWrapAware )
  {
    throw new UnsupportedOperationException();
  }

  @NotNull
  @Override
  public LogicalPosition offsetToLogicalPosition( int offset, boolean softWrapAware )
  {
    throw new UnsupportedOperationException();
  }

  @NotNull
  @Override
  public VisualPosition logicalToVisualPosition( @NotNull LogicalPosition logicalPos, boolean softWrapAware )
  {
    throw new UnsupportedOperationException();
  }

  @NotNull
  @Override
  public EditorColorsScheme createBoundColorSchemeDelegate( @Nullable EditorColorsScheme customGlobalScheme )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setSoftWrapAppliancePlace( @NotNull SoftWrapAppliancePlaces place )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setPlaceholder( @Nullable CharSequence text )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isStickySelection()
  {
    return false;
  }

  @Override
  public void setStickySelection( boolean enable )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setPrefixTextAndAttributes( @Nullable String prefixText, @Nullable TextAttributes attributes )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getPrefixTextWidthInPixels()
  {
    throw new UnsupportedOperationException();
  }

  @NotNull
  @Override
  public CaretModel getCaretModel()
  {
    if( myCaretModel == null )
    {
      myCaretModel = createCaretModel();
    }
    //noinspection ConstantConditions
    return myCaretModel;
  }

  @NotNull
  @Override
  public SoftWrapModelEx getSoftWrapModel()
  {
    throw new UnsupportedOperationException();
  }

  @NotNull
  @Override
  public EditorSettings getSettings()
  {
    //noinspection ConstantConditions
    return mySettings;
  }

  @NotNull
  @Override
  public EditorColorsScheme getColorsScheme()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getLineHeight()
  {
    // A fixed 12 pixels; it is not measured from the component's font.
    return 12;
  }

  /**
   * Subclass-supplied mapping from a line and column to a point in the component.
   * visualPositionToXY depends on it.
   */
  @NotNull
  public abstract Point logicalPositionToXY( @NotNull LogicalPosition pos );

  @Override
  public int logicalPositionToOffset( @NotNull LogicalPosition pos )
  {
    return myDocument.getLineStartOffset( pos.line ) + pos.column;
  }

  @NotNull
  public VisualPosition logicalToVisualPosition( @NotNull LogicalPosition logicalPos )
  {
    // Line and column are copied unchanged, since this editor has no folding or soft wraps to
    // separate visual from logical positions.
    VisualPosition visualPosition = new VisualPosition( logicalPos.line, logicalPos.column );
    //noinspection ConstantConditions
    return visualPosition;
  }

  @NotNull
  public Point visualPositionToXY( @NotNull VisualPosition visible )
  {
    // Converts visual to logical with the one-argument identity mapping, then asks the subclass
    // for the point.
    Point point = logicalPositionToXY( visualToLogicalPosition( visible ) );
    //noinspection ConstantConditions
    return point;
  }

  @NotNull
  public LogicalPosition visualToLogicalPosition( @NotNull VisualPosition visiblePos )
  {
    LogicalPosition logicalPos = new LogicalPosition( visiblePos.getLine(), visiblePos.getColumn() );
    //noinspection ConstantConditions
    return logicalPos;
  }

  @NotNull
  public LogicalPosition offsetToLogicalPosition( int offset )
  {
    int line = myDocument.getLineNumber( offset );
    LogicalPosition lPos = new LogicalPosition( line, offset - myDocument.getLineStartOffset( line ) );
    //noinspection ConstantConditions
    return lPos;
  }

  @NotNull
  public VisualPosition offsetToVisualPosition( int offset )
  {
    int line = myDocument.getLineNumber( offset );
    // Same arithmetic as offsetToLogicalPosition, but produces a VisualPosition; the selection
    // model's position getters use it.
    VisualPosition vPos = new VisualPosition( line, offset - myDocument.getLineStartOffset( line ) );
    //noinspection ConstantConditions
    return vPos;
  }

  /**
   * Subclass-supplied mapping from a component point to a line and column. The caret model calls
   * it with the current mouse position.
   */
  @NotNull
  @Override
  public abstract LogicalPosition xyToLogicalPosition( @NotNull Point p );

  @NotNull
  public VisualPosition xyToVisualPosition( @NotNull Point p )
  {
    LogicalPosition pos = xyToLogicalPosition( p );
    VisualPosition vPos = new VisualPosition( pos.line, pos.column );
    //noinspection ConstantConditions
    return vPos;
  }

  /**
   * Positions reported by the caret model when the mouse pointer is not over the component.
   */
  private static final LogicalPosition DUMMY_LOGICAL_POSITION = new LogicalPosition( 0, 0 );
  private static final VisualPosition DUMMY_VISUAL_POSITION = new VisualPosition( 0, 0 );

  /**
   * Map each editor listener to the AWT wrapper made for it, so the remove methods can find the
   * exact wrapper to take off the component. Keys are compared by identity, so two distinct
   * listeners that are equal still get separate wrappers.
   */
  private final Map<EditorMouseMotionListener, MouseMotionListener> myEditorMouseMotionListenerMap = new IdentityHashMap<EditorMouseMotionListener, MouseMotionListener>();
  private final Map<EditorMouseListener, MouseListener> myEditorMouseListenerMap = new IdentityHashMap<EditorMouseListener, MouseListener>();

  @Override
  public void addEditorMouseListener( @NotNull final EditorMouseListener editorMouseListener )
  {
    // Reuses the wrapper made earlier for this listener. Map entries are never removed, so a
    // listener that is added, removed and added again gets the same wrapper back.
    MouseListener mouseListener = myEditorMouseListenerMap.get( editorMouseListener );
    if( mouseListener == null )
    {
      mouseListener = new MouseListener()
      {

        @Override
        public void mouseClicked( final MouseEvent e )
        {
          editorMouseListener.mouseClicked( getEditorMouseEvent( e ) );
        }

        @Override
        public void mousePressed( final MouseEvent e )
        {
          editorMouseListener.mousePressed( getEditorMouseEvent( e ) );
        }

        @Override
        public void mouseReleased( final MouseEvent e )
        {
          editorMouseListener.mouseReleased( getEditorMouseEvent( e ) );
        }

        @Override
        public void mouseEntered( final MouseEvent e )
        {
          editorMouseListener.mouseEntered( getEditorMouseEvent( e ) );
        }

        @Override
        public void mouseExited( final MouseEvent e )
        {
          editorMouseListener.mouseExited( getEditorMouseEvent( e ) );
        }

        private EditorMouseEvent getEditorMouseEvent( MouseEvent e )
        {
          // Every event is tagged as belonging to the editing area, wherever the pointer is in the
          // component.
          return new EditorMouseEvent( EditorAdaptor.this, e, EditorMouseEventArea.EDITING_AREA );
        }
      };
      // remembered so removeEditorMouseListener can find the wrapper
      myEditorMouseListenerMap.put( editorMouseListener, mouseListener );
    }

    // Registered on every call, even when the wrapper already existed, so adding the same listener
    // twice registers its wrapper twice on the component.
    getComponent().addMouseListener( mouseListener );
  }

  @Override
  public void removeEditorMouseListener( @NotNull EditorMouseListener listener )
  {
    MouseListener mouseListener = myEditorMouseListenerMap.get( listener );
    if( mouseListener != null )
    {
      // A listener that was never added has no wrapper and is ignored. The map entry is kept, so a
      // later add reuses this wrapper.
      getComponent().removeMouseListener( mouseListener );
    }
  }

  @Override
  public void addEditorMouseMotionListener( @NotNull final EditorMouseMotionListener listener )
  {
    // Same wrap-and-remember scheme as addEditorMouseListener, kept in a separate map because the
    // wrapper type differs; only drag and move events are forwarded.
    MouseMotionListener mouseMotionListener = myEditorMouseMotionListenerMap.get( listener );
    if( mouseMotionListener == null )
    {
      mouseMotionListener = new MouseMotionListener()
      {
        @Override
        public void mouseDragged( MouseEvent e )
        {
          listener.mouseDragged( getEditorMouseEvent( e ) );
        }

        @Override
        public void mouseMoved( MouseEvent e )
        {
          listener.mouseMoved( getEditorMouseEvent( e ) );
        }

        private EditorMouseEvent getEditorMouseEvent( MouseEvent e )
        {
          return new EditorMouseEvent( EditorAdaptor.this, e, EditorMouseEventArea.EDITING_AREA );
        }
      };
      // remembered so removeEditorMouseMotionListener can find the wrapper
      myEditorMouseMotionListenerMap.put( listener, mouseMotionListener );
    }

    getComponent().addMouseMotionListener( mouseMotionListener );
  }

  @Override
  public void removeEditorMouseMotionListener( @NotNull EditorMouseMotionListener listener )
  {
    // A listener never added is ignored; its wrapper stays in the map for reuse.
    MouseMotionListener mouseMotionListener = myEditorMouseMotionListenerMap.get( listener );
    if( mouseMotionListener != null )
    {
      getComponent().removeMouseMotionListener( mouseMotionListener );
    }
  }

  @Override
  public boolean isDisposed()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Project getProject()
  {
    return myProject;
  }

  @Override
  public boolean isInsertMode()
  {
    return false;
  }

  @Override
  public boolean isColumnMode()
  {
    return false;
  }

  @Override
  public boolean isOneLineMode()
  {
    return false;
  }

  @NotNull
  @Override
  public EditorGutter getGutter()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public EditorMouseEventArea getMouseEventArea( @NotNull MouseEvent e )
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setHeaderComponent( @Nullable JComponent header )
  {
  }

  @Override
  public boolean hasHeaderComponent()
  {
    return false;
  }

  @Override
  public JComponent getHeaderComponent()
  {
    return null;
  }

  @NotNull
  @Override
  public IndentsModel getIndentsModel()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Chooses how to find the PSI element for a parsed XML node, based on which file the node's
   * location names.
   */
  protected PsiElement plxmlNodeToPsiElement( PLXMLNode xmlRoot )
  {
    File targetFile = null;
    FileNameAndLineNumber location = xmlRoot.getLocation();
    if( location != null )
    {
      // The real location's file is preferred when present; otherwise the node's own location file
      // is used. A node with no location leaves targetFile null.
      FileNameAndLineNumber realLocation = location.getRealLocation();
      if( realLocation != null )
      {
        targetFile = realLocation.getFile();
      }
      else
      {
        targetFile = location.getFile();
      }
    }

    // The by-structure lookup is used when the node's file is unknown or equals myMainFile, and
    // the by-location lookup otherwise. File.equals compares path names, so the same file written
    // as a different path counts as another file.
    return targetFile == null || myMainFile.equals( targetFile )
           ? PLXMLPsiUtil.plxmlNodeToPsiElementByStructure( xmlRoot )
           : PLXMLPsiUtil.plxmlNodeToPsiElementByLocation( xmlRoot );
  }

  protected LogicalPosition psiElementToLogicalPosition( PsiElement psiElement )
  {
    // Commits pending document edits first, so PSI text offsets match the current document before
    // they are turned into lines and columns.
    PsiDocumentManager.getInstance( myProject ).commitAllDocuments();
    int textOffset = psiElement.getTextOffset();
    int line = myDocument.getLineNumber( textOffset );
    return new LogicalPosition( line, textOffset - myDocument.getLineStartOffset( line ) );
  }

  protected PsiElement logicalPositionToPsiElement( LogicalPosition lPos )
  {
    // Commits first, so the PSI tree reflects the document text that the offset below refers to.
    PsiDocumentManager.getInstance( myProject ).commitAllDocuments();
    int offset = myDocument.getLineStartOffset( lPos.line ) + lPos.column;
    PsiFile psiFile = PsiDocumentManagerImpl.getInstance( myProject ).getPsiFile( myDocument );
    // findElementAt returns the deepest PSI element covering the offset, or null when the offset
    // lies outside the file's text.
    return psiFile.findElementAt( offset );
  }
}
