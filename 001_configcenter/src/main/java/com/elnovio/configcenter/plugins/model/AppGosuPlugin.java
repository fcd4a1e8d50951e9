/*
 * A plugin entry identified by a Gosu class name, which fires gosuClass change events through the
 * support inherited from AppPlugin.
 */
package com.elnovio.configcenter.plugins.model;

import com.google.common.base.Strings;
import com.elnovio.configcenter.plugins.PluginsBundle;

public class AppGosuPlugin extends AppPlugin {
  public static final String PROP_GOSU_CLASS = "gosuClass";

  private String gosuClass = "";

  public String getGosuClass() {
    return gosuClass;
  }

  public void setGosuClass(String gosuClass) {
    String oldGosuClass = this.gosuClass;
    this.gosuClass = gosuClass;
    support.firePropertyChange(PROP_GOSU_CLASS, oldGosuClass, gosuClass);
  }

  public String toString() {
    String name = getGosuClass();
    // A null or empty class name falls back to the ClassNotDefined text, so a new entry with ""
    // never gets a blank label.
    return PluginsBundle.message("GosuPluginLabel", Strings.isNullOrEmpty(name) ? PluginsBundle.message("ClassNotDefined") : name);
  }
}
