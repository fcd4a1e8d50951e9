/*
 * Holds one plugin definition: a name, an interface name and an ordered list of plugin entries
 * that a Swing list can display. Adding an entry sets its parent and starts watching it, so any
 * property change on that entry fires a contents-changed event for its list index. Removing an
 * entry undoes those steps in reverse order. The model is also an IntelliJ user-data holder.
 */
package com.elnovio.configcenter.plugins.model;

import com.elnovio.configcenter.binding.model.Beans;
import com.intellij.openapi.util.UserDataHolderBase;
import com.jgoodies.common.collect.ArrayListModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ListModel;

public class AppPluginModel extends UserDataHolderBase {

  public static final String PROP_NAME = "name";
  public static final String PROP_INTERFACE_NAME = "interfaceName";

  private final ArrayListModel<AppPlugin> plugins = new ArrayListModel<AppPlugin>();

  /**
   * The event's source is the plugin that changed. Only that plugin's index is reported as
   * changed, and sources not in the list (index -1) are ignored.
   */
  private PropertyChangeListener pluginChangeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      int index = plugins.indexOf(evt.getSource());
      if (index != -1) {
        plugins.fireContentsChanged(index);
      }
    }
  };

  /**
   * Listeners here receive only name and interface name changes. Edits inside a plugin reach list
   * listeners through the plugin list instead.
   */
  protected final PropertyChangeSupport support = new PropertyChangeSupport(this);

  private String name = "";
  private String interfaceName = "";

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    String oldName = this.name;
    this.name = name;
    support.firePropertyChange(PROP_NAME, oldName, name);
  }

  public String getInterfaceName() {
    return interfaceName;
  }

  public void setInterfaceName(String interfaceName) {
    String oldInterfaceName = this.interfaceName;
    this.interfaceName = interfaceName;
    support.firePropertyChange(PROP_INTERFACE_NAME, oldInterfaceName, interfaceName);
  }

  /**
   * The returned model is the live list, not a copy, so changes made by addPlugin and removePlugin
   * show up in any view bound to it.
   */
  public ListModel getPlugins() {
    return plugins;
  }

  /**
   * The parent is set before the plugin is added, and listening starts last, so only plugins in
   * the list are watched.
   */
  public void addPlugin(AppPlugin plugin) {
    plugin.setParent(this);
    plugins.add(plugin);
    Beans.addPropertyChangeListenerReflectively(plugin, pluginChangeListener);
  }

  /**
   * Stopping listening first means a late change from the removed plugin cannot fire an event for
   * a stale index.
   */
  public void removePlugin(AppPlugin plugin) {
    Beans.removePropertyChangeListenerReflectively(plugin, pluginChangeListener);
    plugins.remove(plugin);
    plugin.setParent(null);
  }
}
