/*
 * Feeds each undoable edit of a component's document into the shared AtomicUndoManager. Calling
 * establishUndoableEditListener on a component starts this. Its "document" property listener then
 * moves the registration from the old document to the replacement, so edits keep being recorded
 * after the component's document is swapped.
 */
package com.elnovio.configcenter.intellitext;

import com.elnovio.configcenter.util.undo.AtomicUndoManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Records the text edits of a text component in an undo manager. It follows the component when
 * its document is replaced.
 */
public class ScriptChangeHandler implements UndoableEditListener {
  private final AtomicUndoManager _undoManager;

  public ScriptChangeHandler( AtomicUndoManager undoManager ) {
    _undoManager = undoManager;
  }

  public void establishUndoableEditListener( JTextComponent component ) {
    component.getDocument().addUndoableEditListener( this );
    component.addPropertyChangeListener( "document", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        // Each side is checked on its own, so a document set where none was before (old value
        // null) or cleared to null is handled without a cast failure.
        if( evt.getOldValue() instanceof Document ) {
          ((Document)evt.getOldValue()).removeUndoableEditListener( ScriptChangeHandler.this );
        }
        if( evt.getNewValue() instanceof Document ) {
          ((Document)evt.getNewValue()).addUndoableEditListener( ScriptChangeHandler.this );
        }
      }
    } );
  }

  public void undoableEditHappened( UndoableEditEvent e ) {
    _undoManager.addEdit( e.getEdit() );
  }
}
