/*
 * Groups AppMessagingConfig destinations under one named entry and exposes them to Swing as a
 * ListModel. Adding a destination sets its parent to this entry, appends it and subscribes to its
 * property changes, so an edit repaints that list cell. Removing a destination runs those steps in
 * reverse.
 */
package com.elnovio.configcenter.messaging.model;

import com.elnovio.configcenter.binding.model.Beans;
import com.elnovio.configcenter.messaging.MessagingBundle;
import com.intellij.openapi.util.UserDataHolderBase;
import com.jgoodies.common.collect.ArrayListModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;

public class AppMessaging extends UserDataHolderBase {
  private final ArrayListModel<AppMessagingConfig> destinations = new ArrayListModel<AppMessagingConfig>();
  private String name;
  private AppMessagingList parent;

  /**
   * Returns the live model, not a copy, so views see each add and remove.
   */
  public ListModel getDestinations() {
    return destinations;
  }

  public void addDestination(AppMessagingConfig destination) {
    destination.setParent(this);
    destinations.add(destination);
    Beans.addPropertyChangeListenerReflectively(destination, destinationChangeListener);
  }

  public void removeDestination(AppMessagingConfig destination) {
    Beans.removePropertyChangeListenerReflectively(destination, destinationChangeListener);
    destinations.remove(destination);
    destination.setParent(null);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public AppMessagingList getParent() {
    return parent;
  }

  public void setParent(AppMessagingList parent) {
    this.parent = parent;
  }

  public String toString() {
    // A null or empty name falls back to the bundle's default label.
    return name != null && name.length() != 0 ? name : MessagingBundle.message("DetailPanel.MessagingConfig.DefaultName");
  }

  private PropertyChangeListener destinationChangeListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      // AppMessagingConfig keeps Object equality, so indexOf finds the exact instance; a source
      // that was already removed gives -1 and is ignored.
      int index = destinations.indexOf(evt.getSource());
      if (index != -1) {
        destinations.fireContentsChanged(index);
      }
    }
  };
}
