/*
 * Undoable command that takes one parameter off a plugin. Redo removes it and undo adds the same
 * instance back, so undo relies on redo having run first.
 */
package com.elnovio.configcenter.plugins.actions;

import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.plugins.model.AppPlugin;
import com.elnovio.configcenter.plugins.model.AppPluginParam;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class RemoveParamAction extends AbstractUndoableAction {

  private final AppPlugin plugin;
  private final AppPluginParam param;

  public RemoveParamAction(AppPlugin plugin, AppPluginParam param) {
    super("Removing paramter from plugin");
    this.plugin = plugin;
    this.param = param;
  }

  @Override
  public void redo() throws UnexpectedUndoException {
    plugin.removeParam(param);
  }

  @Override
  public void undo() throws UnexpectedUndoException {
    // Re-adding the parameter appends it as a new row at the end of the table rather than at its
    // old position.
    plugin.addParam(param);
  }
}
