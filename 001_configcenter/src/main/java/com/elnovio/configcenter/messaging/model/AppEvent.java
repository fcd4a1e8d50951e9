package com.elnovio.configcenter.messaging.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Bean for one event of a messaging destination. Setting the name fires a change named by
 * PROP_NAME, so the destination's event table can follow edits.
 */
public class AppEvent {
  public static final String PROP_NAME = "name";
  private final PropertyChangeSupport support = new PropertyChangeSupport(this);
  private String name;
  /**
   * The owning destination, set by its addEvent and cleared by its removeEvent; null while
   * detached.
   */
  private AppMessagingConfig parent;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    String old = this.name;
    this.name = name;
    support.firePropertyChange(PROP_NAME, old, name);
  }

  public AppMessagingConfig getParent() {
    return parent;
  }

  public void setParent(AppMessagingConfig parent) {
    this.parent = parent;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }

  public String toString() {
    return name;
  }
}
