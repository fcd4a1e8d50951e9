/*
 * A text area with its own undo history. A change handler feeds its edits into an atomic undo
 * manager capped at 10000 edits. Undo and redo actions are bound to Ctrl+Z, Ctrl+Shift+Z, Ctrl+Y,
 * Alt+Backspace and Alt+Shift+Backspace.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.intellitext.ScriptChangeHandler;
import com.elnovio.configcenter.util.undo.AtomicUndoManager;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class UndoableTextArea extends JTextArea
{

  private AtomicUndoManager _undoMgr;

  public UndoableTextArea( String line, int rows, int columns )
  {
    super( line, rows, columns );
    setupUndoManager();
  }

  private void setupUndoManager()
  {
    // On a repeat call, the existing manager is emptied rather than replaced, so the same manager
    // object is kept; a new change handler and the key bindings are set up again each time.
    if( _undoMgr != null )
    {
      _undoMgr.discardAllEdits();
    }
    else
    {
      _undoMgr = new AtomicUndoManager();
    }
    _undoMgr.setLimit( 10000 );

    // The handler is built after the manager exists, since it takes the manager from
    // getUndoManager().
    ScriptChangeHandler handler  = new ScriptChangeHandler( getUndoManager() );

    handler.establishUndoableEditListener( this );

    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_Z, ActionEvent.CTRL_MASK ),
                  PCFBundle.message("UndoableTextArea.Undo"),  new UndoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_Z, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK ),
                  PCFBundle.message("UndoableTextArea.Redo"), new RedoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_Y, ActionEvent.CTRL_MASK ),
                  PCFBundle.message("UndoableTextArea.Redo2"), new RedoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, ActionEvent.ALT_MASK ),
                  PCFBundle.message("UndoableTextArea.UndoOldStyle"), new UndoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, ActionEvent.ALT_MASK | ActionEvent.SHIFT_MASK ),
                  PCFBundle.message("UndoableTextArea.RedoOldStyle"), new RedoActionHandler() );
  }

  /**
   * Maps a keystroke to a handler.
   * @param ks the keystroke to map
   * @param strCmd the action key to use if the keystroke is not yet mapped
   * @param handler the handler to fire when the keystroke occurs
   */
  private void mapKeystroke( KeyStroke ks, String strCmd, Action handler )
  {
    enableInputMethods( true );
    enableEvents( AWTEvent.KEY_EVENT_MASK );

    // These bindings fire while the text area or any component inside it has focus.
    InputMap  imap = getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    Object     key = imap.get( ks );

    // If the keystroke is already bound, its existing action key is reused and the action stored
    // under that key is replaced, so the new handler wins over the earlier one. Only an unbound
    // keystroke gets the given command name.
    if( key == null )
    {
      key = strCmd;
      imap.put( ks, key );
    }

    getActionMap().put( key, handler );
  }

  public AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }

  public void undo()
  {
    getUndoManager().undo();
  }

  public void redo()
  {
    getUndoManager().redo();
  }

  /**
   * The key-bound actions check canUndo or canRedo first, so the keystroke does nothing when the
   * history has nothing left.
   */
  class UndoActionHandler extends AbstractAction
  {
    /**
     * Undoes the last change made to the text area.
     */
    public void actionPerformed( ActionEvent e )
    {
      AtomicUndoManager undoManager = getUndoManager();
      if( undoManager.canUndo() )
      {
        undoManager.undo();
      }
    }
  }

  class RedoActionHandler extends AbstractAction
  {
    /**
     * Redoes the last undone change made to the text area.
     */
    public void actionPerformed( ActionEvent e )
    {
      AtomicUndoManager undoManager = getUndoManager();
      if( undoManager.canRedo() )
      {
        undoManager.redo();
      }
    }
  }
}
