/*
 * Undoable command that takes one plugin out of a plugin model. Redo removes it and undo adds the
 * same instance back, so undo relies on redo having run first.
 */
package com.elnovio.configcenter.plugins.actions;

import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.plugins.model.AppPlugin;
import com.elnovio.configcenter.plugins.model.AppPluginModel;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class RemovePluginAction extends AbstractUndoableAction {

  private final AppPluginModel model;
  private final AppPlugin plugin;

  public RemovePluginAction(AppPluginModel model, AppPlugin plugin) {
    super("Removing plugin");
    this.model = model;
    this.plugin = plugin;
  }

  @Override
  public void redo() throws UnexpectedUndoException {
    model.removePlugin(plugin);
  }

  @Override
  public void undo() throws UnexpectedUndoException {
    // Re-adding the plugin appends it to the end of the list rather than at its old index.
    model.addPlugin(plugin);
  }

}
