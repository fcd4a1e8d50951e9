/*
 * Undoable step that removes a messaging entry from the list. Redo removes it and undo adds it
 * back, the reverse of AddMessagingAction.
 */
package com.elnovio.configcenter.messaging.actions;

import com.elnovio.configcenter.binding.actions.AbstractUndoableAction;
import com.elnovio.configcenter.messaging.model.AppMessaging;
import com.elnovio.configcenter.messaging.model.AppMessagingList;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class RemoveMessagingAction extends AbstractUndoableAction {

  private AppMessaging messaging;
  private AppMessagingList messagingList;

  public RemoveMessagingAction(AppMessagingList messagingList, AppMessaging messaging) {
    super("Remove Messaging");
    this.messaging = messaging;
    this.messagingList = messagingList;
  }


  /**
   * Undo restores the entry through addMessaging, so its position afterwards is whatever that
   * method gives it.
   */
  public void undo() throws UnexpectedUndoException {
    messagingList.addMessaging(messaging);
  }

  @Override
  public void redo() throws UnexpectedUndoException {
    messagingList.removeMessaging(messaging);
  }
}
