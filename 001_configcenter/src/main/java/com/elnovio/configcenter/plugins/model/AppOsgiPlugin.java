/*
 * A plugin entry identified by an OSGi service PID, which fires servicePid change events through
 * the inherited support and shows the PID in its label.
 */
package com.elnovio.configcenter.plugins.model;

import com.google.common.base.Strings;
import com.elnovio.configcenter.plugins.PluginsBundle;

public class AppOsgiPlugin extends AppPlugin {

  public static final String PROP_SERVICE_PID = "servicePid";
  
  private String servicePid = "";

  public String getServicePid() {
    return servicePid;
  }

  public void setServicePid(String servicePid) {
    String oldServicePid = this.servicePid;
    this.servicePid = servicePid;
    support.firePropertyChange(PROP_SERVICE_PID, oldServicePid, servicePid);
  }

  public String toString() {
    String name = getServicePid();
    // An empty PID uses the same ClassNotDefined fallback text as the class-based plugin types.
    return PluginsBundle.message("OsgiPluginLabel", Strings.isNullOrEmpty(name) ? PluginsBundle.message("ClassNotDefined") : name);
  }

}
