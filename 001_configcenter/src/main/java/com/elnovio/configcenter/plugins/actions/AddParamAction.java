/*
 * Undoable command that adds one parameter to a plugin. Redo adds the parameter and undo removes
 * that same instance, so undo relies on redo having run first.
 */
package com.elnovio.configcenter.plugins.actions;

import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.plugins.model.AppPlugin;
import com.elnovio.configcenter.plugins.model.AppPluginParam;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class AddParamAction extends AbstractUndoableAction {
  
  private final AppPlugin plugin;
  private final AppPluginParam param;
  
  public AddParamAction(AppPlugin plugin, AppPluginParam param) {
    super("Adding parameter to plugin");
    this.plugin = plugin;
    this.param = param;
  }  

  @Override
  public void redo() throws UnexpectedUndoException {
    // addParam also makes this plugin the parameter's parent again, so repeated redo/undo cycles
    // keep that link right.
    plugin.addParam(param);
  }

  @Override
  public void undo() throws UnexpectedUndoException {
    plugin.removeParam(param);
  }

}
