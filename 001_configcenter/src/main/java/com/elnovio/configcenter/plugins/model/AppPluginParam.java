/*
 * Holds one plugin parameter (name, value, environment and server) as a bound bean. Each setter
 * stores the new value and then reports the old and new values through a PropertyChangeSupport
 * under the matching PROP_ constant, so registered listeners learn of the edit. The parent link to
 * the owning AppPlugin is set separately and fires no event.
 */
package com.elnovio.configcenter.plugins.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Editor bean for one plugin parameter. Each setter fires a change named after its property, so
 * the params table of the owning plugin refreshes the row.
 */
public class AppPluginParam {
  public static final String PROP_NAME = "name";
  public static final String PROP_VALUE = "value";
  public static final String PROP_ENV = "env";
  public static final String PROP_SERVER = "server";

  private final PropertyChangeSupport support = new PropertyChangeSupport(this);
  private String name;
  private String value;
  /**
   * env and server start as empty strings, not null. name and value come from the constructor as
   * given and may be null.
   */
  private String env = "";
  private String server = "";
  private AppPlugin parent;

  public AppPluginParam(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public AppPlugin getParent() {
    return parent;
  }

  /**
   * Listeners are not told when the parent changes.
   */
  public void setParent(AppPlugin parent) {
    this.parent = parent;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    String oldName = this.name;
    this.name = name;
    // PropertyChangeSupport fires nothing when the old and new values are equal and non-null, so
    // setting the same name again sends no event.
    support.firePropertyChange(PROP_NAME, oldName, name);
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    String oldValue = this.value;
    this.value = value;
    support.firePropertyChange(PROP_VALUE, oldValue, value);
  }

  public String getEnv() {
    return env;
  }

  public void setEnv(String env) {
    String oldEnv = this.env;
    this.env = env;
    support.firePropertyChange(PROP_ENV, oldEnv, env);
  }

  public String getServer() {
    return server;
  }

  public void setServer(String server) {
    String oldServer = this.server;
    this.server = server;
    support.firePropertyChange(PROP_SERVER, oldServer, server);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }
}
