/*
 * Undoable step that puts one destination into a messaging entry. Redo adds it and undo removes
 * that same object, the reverse of RemoveDestinationAction.
 */
package com.elnovio.configcenter.messaging.actions;

import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.messaging.model.AppMessaging;
import com.elnovio.configcenter.messaging.model.AppMessagingConfig;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class AddDestinationAction extends AbstractUndoableAction {

  /**
   * Held for the action's lifetime, so every redo and undo works on the same messaging entry and
   * destination.
   */
  private final AppMessaging messaging;
  private final AppMessagingConfig destination;

  public AddDestinationAction(AppMessaging messaging, AppMessagingConfig destination) {
    super("Adding destination");
    this.messaging = messaging;
    this.destination = destination;
  }

  @Override
  public void redo() throws UnexpectedUndoException {
    messaging.addDestination(destination);
  }

  public void undo() throws UnexpectedUndoException {
    messaging.removeDestination(destination);
  }
}
