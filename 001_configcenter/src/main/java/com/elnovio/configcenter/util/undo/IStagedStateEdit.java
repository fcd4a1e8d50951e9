package com.elnovio.configcenter.util.undo;

import javax.swing.undo.UndoableEdit;

/**
 * Allows clients to distinctly associate different states to the corresponding undoable and redoable edits.
 */
public interface IStagedStateEdit extends UndoableEdit
{
  /**
   * These are the states to stage before an undo and before a redo; an implementation may return
   * the same object for both.
   */
  public IStagedStateEditable getStagedUndoState();

  public IStagedStateEditable getStagedRedoState();
}
