/*
 * Undoable command that adds one plugin to a plugin model. Redo adds it and undo removes the same
 * instance, so undo relies on redo having run first.
 */
package com.elnovio.configcenter.plugins.actions;

import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.plugins.model.AppPlugin;
import com.elnovio.configcenter.plugins.model.AppPluginModel;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class AddPluginAction extends AbstractUndoableAction {

  private final AppPluginModel model;
  private final AppPlugin plugin;
  
  public AddPluginAction(AppPluginModel model, AppPlugin plugin) {
    super("Adding plugin");
    this.model = model;
    this.plugin = plugin;
  }

  @Override
  public void redo() throws UnexpectedUndoException {
    // addPlugin also makes the model the plugin's parent again, so repeated redo/undo cycles keep
    // that link right.
    model.addPlugin(plugin);
  }

  @Override
  public void undo() throws UnexpectedUndoException {
    model.removePlugin(plugin);
  }
}
