/*
 * Base bean for a single plugin entry, holding the disabled flag, env and server, and a table of
 * parameters. Each setter fires a named event through a PropertyChangeSupport that subclasses
 * share. Parameters are listed in a ListTableModel with name, value, env and server columns. Each
 * added parameter is watched, so that editing it refreshes its own table row.
 */
package com.elnovio.configcenter.plugins.model;

import com.elnovio.configcenter.binding.actions.ActionExecutor;
import com.elnovio.configcenter.binding.model.BeanColumnInfo;
import com.elnovio.configcenter.binding.model.Beans;
import com.elnovio.configcenter.plugins.PluginActionExecutors;
import com.elnovio.configcenter.plugins.PluginsBundle;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class AppPlugin {
  
  /**
   * A table column bound to one named parameter property. Cell edits are routed to the action
   * executor that PluginActionExecutors returns for that parameter.
   */
  private static class AppPluginParamColumnInfo extends BeanColumnInfo<AppPluginParam, String> {
    public AppPluginParamColumnInfo(String propertyName, String columnName) {
      super(propertyName, columnName);
    }

    @Override
    protected ActionExecutor getExecutor(AppPluginParam param) {
      return PluginActionExecutors.get(param);
    }
  }

  /**
   * When a parameter fires any property change, this listener finds that parameter's row and
   * repaints only that row. Events from a parameter that is not in the table give -1 and are
   * ignored.
   */
  private PropertyChangeListener paramChangeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      int index = params.indexOf((AppPluginParam) evt.getSource());
      if (index != -1) {
        params.fireTableRowsUpdated(index, index);
      }
    }
  };
  
  /**
   * This support is protected so that subclass setters fire their events to the same set of
   * listeners.
   */
  protected final PropertyChangeSupport support = new PropertyChangeSupport(this);

  public static final String PROP_DISABLED = "disabled";
  public static final String PROP_ENV = "env";
  public static final String PROP_SERVER = "server";

  private boolean disabled = false;
  private String env = "";
  private String server = "";

  /**
   * The first argument of each column is the parameter property it reads and writes, and the
   * second is the column header from the bundle.
   */
  private final ListTableModel<AppPluginParam> params = new ListTableModel<AppPluginParam>(
      new ColumnInfo[] {
        new AppPluginParamColumnInfo("name", PluginsBundle.message("ParamsPanel.NameColumn")),
        new AppPluginParamColumnInfo("value", PluginsBundle.message("ParamsPanel.ValueColumn")), 
        new AppPluginParamColumnInfo("env", PluginsBundle.message("ParamsPanel.EnvironmentColumn")),
        new AppPluginParamColumnInfo("server", PluginsBundle.message("ParamsPanel.ServerColumn"))
      });

  /**
   * This back-reference is kept up to date by AppPluginModel.addPlugin and removePlugin.
   */
  private AppPluginModel parent;

  public AppPluginModel getParent() {
    return parent;
  }

  public void setParent(AppPluginModel parent) {
    this.parent = parent;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    boolean oldDisabled = this.disabled;
    this.disabled = disabled;
    // Boolean values are boxed here, and setting the value it already holds fires no event.
    support.firePropertyChange(PROP_DISABLED, oldDisabled, disabled);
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

  public ListTableModel<AppPluginParam> getParams() {
    return params;
  }

  /**
   * The parent is set before the row is added, so any code reacting to the new row already sees
   * the link. Listening starts last, so only parameters that are in the table are watched.
   */
  public void addParam(AppPluginParam param) {
    param.setParent(this);
    params.addRow(param);
    Beans.addPropertyChangeListenerReflectively(param, paramChangeListener);
  }

  /**
   * The listener is removed first, so a change fired while the parameter is being detached cannot
   * refresh a row.
   */
  public void removeParam(AppPluginParam param) {
    Beans.removePropertyChangeListenerReflectively(param, paramChangeListener);
    int index = params.indexOf(param);
    params.removeRow(index);
    // The parent is cleared only after the row is gone, which reverses the order used in addParam.
    param.setParent(null);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }
}
