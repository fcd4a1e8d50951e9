/*
 * Keeps the top-level list of AppMessaging entries, setting each entry's parent to this list on
 * add and clearing it on remove.
 */
package com.elnovio.configcenter.messaging.model;

import com.intellij.openapi.util.UserDataHolderBase;

import java.util.ArrayList;
import java.util.List;

public class AppMessagingList extends UserDataHolderBase {
  private final ArrayList<AppMessaging> messagingList = new ArrayList<AppMessaging>();
  
  public void addMessaging(AppMessaging messaging) {
    messaging.setParent(this);
    messagingList.add(messaging);
  }

  public void removeMessaging(AppMessaging messaging) {
    messagingList.remove(messaging);
    messaging.setParent(null);
  }

  /**
   * Returns the live list, so items added through it skip setParent.
   */
  public List<AppMessaging> getMessagingList() {
    return messagingList;
  }
}
