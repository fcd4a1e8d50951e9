package com.elnovio.configcenter.util.undo;

import javax.swing.undo.StateEditable;

/**
 * A state editable that is able to stage itself for undo and redo operations.
 */
public interface IStagedStateEditable extends StateEditable
{
  /**
   * Prepare the undo state.
   */
  public boolean prepareForUndo();

  /**
   * Prepare the redo state.
   */
  public boolean prepareForRedo();
}
