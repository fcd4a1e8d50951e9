/*
 * A contract for an editor that exposes its AtomicUndoManager and reports whether it should
 * currently accept edits.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.util.undo.AtomicUndoManager;

public interface IUndoableEditor
{
  AtomicUndoManager getUndoManager();
  boolean shouldEdit();
}
