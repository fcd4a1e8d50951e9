/*
 * Undoable step that attaches one event to a destination. Redo adds it and undo removes that same
 * event, the mirror of RemoveEventAction.
 */
package com.elnovio.configcenter.messaging.actions;

import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.messaging.model.AppEvent;
import com.elnovio.configcenter.messaging.model.AppMessagingConfig;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class AddEventAction extends AbstractUndoableAction {

  /**
   * Both references are final, so each redo and undo targets the same destination and event.
   */
  private final AppMessagingConfig destination;
  private final AppEvent event;

  public AddEventAction(AppMessagingConfig destination, AppEvent event) {
    super("Adding event");
    this.destination = destination;
    this.event = event;
  }

  @Override
  public void redo() throws UnexpectedUndoException {
    destination.addEvent(event);
  }

  public void undo() throws UnexpectedUndoException {
    destination.removeEvent(event);
  }
}
