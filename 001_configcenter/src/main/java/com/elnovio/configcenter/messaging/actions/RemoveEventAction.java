/*
 * Undoable step that removes one event from a destination. Redo removes it and undo adds the same
 * event back, mirroring AddEventAction.
 */
package com.elnovio.configcenter.messaging.actions;

import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.messaging.model.AppEvent;
import com.elnovio.configcenter.messaging.model.AppMessagingConfig;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class RemoveEventAction extends AbstractUndoableAction {

  private final AppMessagingConfig destination;
  private final AppEvent event;

  public RemoveEventAction(AppMessagingConfig destination, AppEvent event) {
    super("Removing event");
    this.destination = destination;
    this.event = event;
  }

  @Override
  public void redo() throws UnexpectedUndoException {
    destination.removeEvent(event);
  }

  /**
   * Undo restores the event through addEvent, so where it lands among the destination's events is
   * decided by that method.
   */
  public void undo() throws UnexpectedUndoException {
    destination.addEvent(event);
  }
}
