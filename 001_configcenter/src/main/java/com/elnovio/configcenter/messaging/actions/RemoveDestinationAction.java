/*
 * Undoable step that takes one destination out of a messaging entry. Redo removes it and undo adds
 * that same object back, the reverse of AddDestinationAction.
 */
package com.elnovio.configcenter.messaging.actions;

import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.messaging.model.AppMessaging;
import com.elnovio.configcenter.messaging.model.AppMessagingConfig;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class RemoveDestinationAction extends AbstractUndoableAction {

  private final AppMessaging messaging;
  private final AppMessagingConfig destination;

  public RemoveDestinationAction(AppMessaging messaging, AppMessagingConfig destination) {
    super("Removing destination");
    this.messaging = messaging;
    this.destination = destination;
  }

  @Override
  public void redo() throws UnexpectedUndoException {
    messaging.removeDestination(destination);
  }

  /**
   * Undo puts the destination back through addDestination, so its place in the list depends on how
   * that method inserts.
   */
  public void undo() throws UnexpectedUndoException {
    messaging.addDestination(destination);
  }
}
