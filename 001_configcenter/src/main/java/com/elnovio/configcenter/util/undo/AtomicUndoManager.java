package com.elnovio.configcenter.util.undo;

import com.elnovio.pl.system.util.INonStateEdit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo manager that groups edits into atoms. Edits added between beginUndoAtom and the matching
 * endUndoAtom are undone and redone as one. Atoms may nest; only the outermost one becomes an
 * edit of the manager. An undo or redo step always includes one edit that changes the model;
 * selection-only edits (INonStateEdit) ride along with it. Change listeners hear of every edit,
 * undo, redo and discard.
 */
public class AtomicUndoManager extends UndoManager {

  private final List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();
  private AtomEdit _atom;
  private int _atomDepth;

  public AtomicUndoManager() {
  }

  public void beginUndoAtom() {
    beginUndoAtom( null );
  }

  /**
   * Starts an atom with the given presentation name, or joins the atom already open.
   */
  public synchronized void beginUndoAtom( String name ) {
    if( _atomDepth == 0 ) {
      _atom = new AtomEdit( name );
    }
    _atomDepth++;
  }

  /**
   * Ends the innermost atom. When the outermost atom ends, its edits are added as one edit; an
   * atom without edits adds nothing.
   */
  public void endUndoAtom() {
    AtomEdit finished = null;
    synchronized( this ) {
      if( _atomDepth == 0 ) {
        return;
      }
      _atomDepth--;
      if( _atomDepth == 0 ) {
        finished = _atom;
        _atom = null;
        finished.end();
      }
    }
    if( finished != null && finished.hasEdits() ) {
      addEdit( finished );
    }
  }

  @Override
  public boolean addEdit( UndoableEdit edit ) {
    synchronized( this ) {
      if( _atom != null && edit != _atom ) {
        return _atom.addEdit( edit );
      }
    }
    boolean added = super.addEdit( edit );
    fireStateChanged();
    return added;
  }

  /**
   * Undoes edits until one that changed the model has been undone; edits that only moved the
   * selection or switched a tab (INonStateEdit) are undone along the way.
   */
  @Override
  public void undo() throws CannotUndoException {
    synchronized( this ) {
      UndoableEdit edit = editToBeUndone();
      super.undo();
      while( !isStateEdit( edit ) && canUndo() ) {
        edit = editToBeUndone();
        super.undo();
      }
    }
    fireStateChanged();
  }

  /**
   * Redoes one edit together with the edits that follow it and only moved the selection or
   * switched a tab (INonStateEdit), matching the steps that undo takes.
   */
  @Override
  public void redo() throws CannotRedoException {
    synchronized( this ) {
      super.redo();
      while( canRedo() && !isStateEdit( editToBeRedone() ) ) {
        super.redo();
      }
    }
    fireStateChanged();
  }

  private static boolean isStateEdit( UndoableEdit edit ) {
    if( edit instanceof AtomEdit ) {
      return ((AtomEdit)edit).hasStateEdit();
    }
    return edit != null && !(edit instanceof INonStateEdit);
  }

  @Override
  public void discardAllEdits() {
    synchronized( this ) {
      _atom = null;
      _atomDepth = 0;
    }
    super.discardAllEdits();
    fireStateChanged();
  }

  public void addChangeListener( ChangeListener listener ) {
    synchronized( _changeListeners ) {
      _changeListeners.add( listener );
    }
  }

  protected void fireStateChanged() {
    List<ChangeListener> listeners;
    synchronized( _changeListeners ) {
      listeners = new ArrayList<ChangeListener>( _changeListeners );
    }
    ChangeEvent event = new ChangeEvent( this );
    for( ChangeListener listener : listeners ) {
      listener.stateChanged( event );
    }
  }

  /**
   * The edits of one atom.
   */
  private static class AtomEdit extends CompoundEdit {
    private final String _name;

    AtomEdit( String name ) {
      _name = name;
    }

    boolean hasEdits() {
      return !edits.isEmpty();
    }

    boolean hasStateEdit() {
      for( UndoableEdit edit : edits ) {
        if( isStateEdit( edit ) ) {
          return true;
        }
      }
      return false;
    }

    @Override
    public String getPresentationName() {
      return _name != null ? _name : super.getPresentationName();
    }
  }
}
