/*
 * Wraps a staged state editable in a standard StateEdit, and both staged getters return the single
 * object given to the constructor.
 */
package com.elnovio.configcenter.util.undo;

import javax.swing.undo.StateEdit;

/**
 * Default implementation of IStagedStateEdit.
 */
public class StagedStateEdit extends StateEdit implements IStagedStateEdit
{
  public StagedStateEdit(IStagedStateEditable anObject) {
    super(anObject);
  }

  public StagedStateEdit(IStagedStateEditable anObject, String name) {
    super(anObject, name);
  }

  /**
   * @see com.elnovio.configcenter.util.undo.IStagedStateEdit#getStagedUndoState()
   */
  public IStagedStateEditable getStagedUndoState() {
    // The cast holds because both constructors accept only IStagedStateEditable, which StateEdit
    // keeps in its protected object field.
    return ((IStagedStateEditable) object);
  }

  public IStagedStateEditable getStagedRedoState() {
    return getStagedUndoState();
  }
}
