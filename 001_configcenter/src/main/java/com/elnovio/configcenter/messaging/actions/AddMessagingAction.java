/*
 * Undoable step that adds a messaging entry to the list. Redo adds it and undo removes it, the
 * reverse of RemoveMessagingAction.
 */
package com.elnovio.configcenter.messaging.actions;

import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.messaging.model.AppMessaging;
import com.elnovio.configcenter.messaging.model.AppMessagingList;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class AddMessagingAction extends AbstractUndoableAction {

  /**
   * These fields are not final but are set only in the constructor, so undo and redo still act on
   * the same entry and list.
   */
  private AppMessaging messaging;
  private AppMessagingList messagingList;

  public AddMessagingAction(AppMessagingList messagingList, AppMessaging messaging) {
    super("Add Messaging");
    this.messaging = messaging;
    this.messagingList = messagingList;
  }


  public void undo() throws UnexpectedUndoException {
    messagingList.removeMessaging(messaging);
  }

  @Override
  public void redo() throws UnexpectedUndoException {
    messagingList.addMessaging(messaging);
  }
}
