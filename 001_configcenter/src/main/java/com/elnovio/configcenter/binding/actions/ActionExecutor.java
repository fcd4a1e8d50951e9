/*
 * Runs undoable actions; callers treat false as a refused change and revert their widget.
 */
package com.elnovio.configcenter.binding.actions;

import com.intellij.openapi.util.Key;

public interface ActionExecutor {
  public Key<ActionExecutor> EXECUTOR = Key.create("ACTION_EXECUTOR");

  public boolean executeAction(AbstractUndoableAction action);
}
