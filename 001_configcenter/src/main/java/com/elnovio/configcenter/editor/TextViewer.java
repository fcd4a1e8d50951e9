/*
 * Shows a file in an IDE editor and collapses numeric character references into folds whose
 * placeholder is the decoded character. The constructor builds the viewer component and registers
 * this object as a listener on its document. It also attaches a folding listener that keeps this
 * viewer's regions collapsed, and it schedules the first fold scan. Each later document change
 * schedules a fresh scan of the whole text. The scan runs on a later event-queue turn inside one
 * batch folding operation, removing the group's old regions before adding new ones. Most
 * FileEditor calls are forwarded to the viewer component.
 */
package com.elnovio.configcenter.editor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingGroup;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.FoldingListener;
import com.intellij.openapi.editor.ex.FoldingModelEx;
import com.intellij.openapi.editor.impl.FoldRegionImpl;
import com.intellij.openapi.editor.impl.FoldingModelImpl;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.TextEditorLocation;
import com.intellij.openapi.fileEditor.impl.text.TextEditorState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Read-only text view that folds each numeric character reference such as &#65; into the single
 * character it encodes. It rebuilds the folds after every document change.
 */
public class TextViewer extends UserDataHolderBase implements TextEditor, DocumentListener
{

  /**
   * Shared tag for every region this class creates: the rebuild finds old regions by it, and the
   * folding listener compares against it by identity.
   */
  private static final FoldingGroup FOLDING_GROUP = FoldingGroup.newGroup( TextViewer.class.getName() );

  protected final Project project;

  /**
   * Backs the property-change listener methods; events go out only when firePropertyChange is
   * called.
   */
  private final PropertyChangeSupport propChangeSupport;
  private final TextViewerComponent viewerComponent;

  // ----------------------------------------------------------------------
  // Construction

  public TextViewer( @NotNull Project project, @NotNull VirtualFile file )
    {
    this.project = project;
    propChangeSupport = new PropertyChangeSupport( this );
    // Assigned last: while createViewerComponent runs, this field is still null, so the first fold
    // scan there is given the new component's editor directly.
    viewerComponent = createViewerComponent( project, file );
    }

  private TextViewerComponent createViewerComponent( Project project, VirtualFile file )
    {
    TextViewerComponent viewerComponent = new TextViewerComponent( project, file, this );

    Editor e = viewerComponent.getEditor();
    // Every later edit reaches documentChanged, which rescans the full text; dispose removes this
    // listener again.
    e.getDocument().addDocumentListener( this );

    ((FoldingModelEx)e.getFoldingModel()).addListener( new FoldingListener()
      {
      public void onFoldRegionStateChange( @NotNull FoldRegion region )
        {
        // Whenever a region of this viewer's group changes state, it is forced back to collapsed
        // through the internal setter, so these folds stay closed.
        if( region.getGroup() == FOLDING_GROUP )
          {
          ((FoldRegionImpl)region).setExpandedInternal( false );
          }
        }

      public void onFoldProcessingEnd()
        {
        }
      } );

    // First scan; createFoldingRegions only queues the work, so the folds do not exist yet when
    // this method returns.
    createFoldingRegions( e, e.getDocument().getText() );

    return viewerComponent;
    }

  // ----------------------------------------------------------------------
  // TextEditor impl

  @NotNull
  public Editor getEditor()
    {
    return viewerComponent.getEditor();
    }

  public boolean canNavigateTo( @NotNull Navigatable navigatable )
    {
    // Navigation is accepted only for file descriptors that carry an offset of zero or more, or a
    // line other than -1.
    return navigatable instanceof OpenFileDescriptor && (((OpenFileDescriptor)navigatable).getOffset() >= 0 ||
      ((OpenFileDescriptor)navigatable).getLine() != -1);
    }

  public void navigateTo( @NotNull Navigatable navigatable )
    {
    // The cast is unchecked, so callers are expected to have passed canNavigateTo first.
    final OpenFileDescriptor d = (OpenFileDescriptor)navigatable;
    d.navigateIn( getEditor() );
    }

  // ----------------------------------------------------------------------
  // FileEditor impl

  @NotNull
  public JComponent getComponent()
    {
    return viewerComponent;
    }

  public JComponent getPreferredFocusedComponent()
    {
    // Focus goes to the editor's content component rather than the wrapping viewer component.
    return viewerComponent.getEditor().getContentComponent();
    }

  @NotNull
  public String getName()
    {
    return "Text viewer";
    }

  /**
   * Editor state is not kept: each request gets a new default TextEditorState and setState ignores
   * what it receives, so nothing from a saved state is applied here.
   */
  @NotNull
  public FileEditorState getState( @NotNull FileEditorStateLevel level )
    {
    return new TextEditorState();
    }

  public void setState( @NotNull FileEditorState state )
    {
    }

  public boolean isModified()
    {
    return viewerComponent.isModified();
    }

  public boolean isValid()
    {
    return viewerComponent.isEditorValid();
    }

  public void selectNotify()
    {
    viewerComponent.selectNotify();
    }

  public void deselectNotify()
    {
    viewerComponent.deselectNotify();
    }

  public void firePropertyChange( String propertyName, Object oldValue, Object newValue )
    {
    propChangeSupport.firePropertyChange( propertyName, oldValue, newValue );
    }

  public void addPropertyChangeListener( @NotNull PropertyChangeListener listener )
    {
    propChangeSupport.addPropertyChangeListener( listener );
    }

  public void removePropertyChangeListener( @NotNull PropertyChangeListener listener )
    {
    propChangeSupport.removePropertyChangeListener( listener );
    }

  public BackgroundEditorHighlighter getBackgroundHighlighter()
    {
    // No background highlighter is offered, and getStructureViewBuilder likewise returns null.
    return null;
    }

  public FileEditorLocation getCurrentLocation()
    {
    // The reported location is the caret's logical position in this viewer's editor.
    return new TextEditorLocation( getEditor().getCaretModel().getLogicalPosition(), this );
    }

  public StructureViewBuilder getStructureViewBuilder()
    {
    return null;
    }

  public void dispose()
    {
    // The listener is removed before the component is disposed, so later edits no longer schedule
    // fold rebuilds for this viewer.
    viewerComponent.getEditor().getDocument().removeDocumentListener( this );
    viewerComponent.dispose();
    }

  // ----------------------------------------------------------------------
  // Folding impl
  protected void createFoldingRegions( final Editor editor, final String text )
    {
    // The scan works on the text passed in at call time, not on the document's content at the
    // moment the deferred runnable executes.
    final FoldingModel foldingModel = editor.getFoldingModel();
    // Deferred to the event queue; inside it, runBatchFoldingOperation applies the removals and
    // additions as one batch.
    ApplicationManager.getApplication().invokeLater( new Runnable()
      {
      public void run()
        {
        foldingModel.runBatchFoldingOperation( new Runnable()
          {
          public void run()
            {
            // remove the old folding regions
            Collection<FoldRegion> groupedRegions = new ArrayList<FoldRegion>( ((FoldingModelImpl)foldingModel).getGroupedRegions( FOLDING_GROUP ) );
            // Old regions are copied into a list first, so the model's grouped collection is not
            // iterated while regions are being removed from it.
            for( FoldRegion region : groupedRegions )
              {
              foldingModel.removeFoldRegion( region );
              }

            // find the numeric character references (&#NNN;) in the text that need to be folded into a single character
            int state = 0;
            // state tracks the scan: 0 outside a reference, 1 after '&', 2 after "&#", 3 inside
            // the digits, which are gathered in sb.
            StringBuilder sb = new StringBuilder( 10 );
            // startOffset, endOffset and placeholder describe the run of adjacent references not
            // yet turned into a region; -1 means no run is open.
            int startOffset = -1;
            int endOffset = -1;
            StringBuilder placeholder = new StringBuilder();
            for( int offset = 0; offset < text.length(); offset++ )
              {
              char ch = text.charAt( offset );
              switch( ch )
                {
                // '&' always restarts a reference, even in the middle of one, so "&&#66;" still
                // folds its last five characters.
                case '&': state = 1; break;
                // '#' advances only directly after '&'; anywhere else it resets the scan.
                case '#': state = (state == 1) ? 2 : 0; break;
                case ';':
                  // At most nine digits are accepted, which keeps Integer.parseInt within int
                  // range; a ten-digit reference such as &#0000000065; stays as plain text.
                  if( state == 3 && sb.length() > 0 && sb.length() < 10 )
                    {
                    int value;
                    try
                      {
                      // parseInt cannot fail on one to nine ASCII digits; the catch is reached
                      // when Character.toChars rejects a value above the Unicode maximum, such as
                      // &#1114112;.
                      value = Integer.parseInt( sb.toString() );

                      char[] characters = Character.toChars( value );
                      // Only values that fit in one char are folded; a supplementary code point
                      // such as &#128512; yields two chars and stays unfolded.
                      if( characters.length == 1 )
                        {
                        // Start of the reference, including "&#" and ';'. For "&#65;" with ';' at
                        // offset 14: 14 + 1 - (2 + 3) = 10.
                        int newStartOffset = offset + 1 - (sb.length() + 3);
                        // Adjacent references merge into one region with a combined placeholder,
                        // so "&#72;&#105;" folds to "Hi". A gap first flushes the previous run.
                        if( startOffset != -1 && endOffset != newStartOffset )
                          {
                          addFoldRegion( startOffset, endOffset, placeholder );

                          // The flushed run is cleared so the current reference starts a new one.
                          startOffset = -1;
                          endOffset = -1;
                          placeholder.setLength( 0 );
                          }
                        placeholder.append( characters[0] );
                        if( startOffset == -1 )
                          {
                          startOffset = newStartOffset;
                          }
                        // endOffset is exclusive, one past the ';', so the next reference counts
                        // as adjacent exactly when it starts at this offset.
                        endOffset = offset + 1;
                        }
                      }
                    catch( IllegalArgumentException ignore )
                      {
                      }
                    sb.setLength( 0 );
                    }
                  // Any ';' ends the current sequence, whether or not it was folded.
                  state = 0;
                  break;
                default:
                  if( ch >= '0' && ch <= '9' )
                    {
                    if( state == 2 )
                      {
                      // Clearing here discards digits left from an earlier sequence that was
                      // abandoned; in "&#12x&#3;" sb still holds "12" until the '3' replaces it.
                      sb.setLength( 0 );
                      sb.append( ch );
                      state = 3;
                      }
                    else if( state == 3 )
                      {
                      sb.append( ch );
                      }
                    else
                      {
                      state = 0;
                      }
                    }
                  else
                    {
                    // Any other character abandons the sequence, including the 'x' of a hex form
                    // such as &#x41;, which is therefore never folded.
                    state = 0;
                    }
                }
              }

            // if we were in the midst of a sequence, add it
            if( startOffset != -1 )
              {
              // A run that reaches the end of the text is flushed here, because no later gap would
              // trigger it.
              addFoldRegion( startOffset, endOffset, placeholder );
              }
            }

          private void addFoldRegion( int startOffset, int endOffset, StringBuilder placeholder )
            {
            FoldRegion foldRegion = ((FoldingModelEx)foldingModel).createFoldRegion( startOffset, endOffset,
              placeholder.toString(), FOLDING_GROUP, false );
            // A null result from createFoldRegion means no region is added for this run.
            if( foldRegion != null )
              {
              boolean addedRegion = foldingModel.addFoldRegion( foldRegion );
              if( addedRegion )
                {
                // Collapsed at once so the placeholder shows in place of the reference text.
                foldRegion.setExpanded( false );
                }
              else
                {
                // A region the model refuses to add is disposed rather than kept.
                foldRegion.dispose();
                }
              }
            }
          }
        );
        }
      } );
    }

  // ----------------------------------------------------------------------
  // DocumentListener impl

  public void beforeDocumentChange( DocumentEvent event )
    {
    }

  public void documentChanged( DocumentEvent event )
    {
    // Every change rebuilds all folds from the whole document text, not just the edited range.
    createFoldingRegions( viewerComponent.getEditor(), event.getDocument().getText() );
    }
  }
