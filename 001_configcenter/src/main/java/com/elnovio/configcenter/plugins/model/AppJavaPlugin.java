/*
 * A plugin entry identified by a Java class name plus a plugin directory. Each setter fires its
 * own property event through the inherited support, and the display label is built from the class
 * name alone.
 */
package com.elnovio.configcenter.plugins.model;

import com.google.common.base.Strings;
import com.elnovio.configcenter.plugins.PluginsBundle;

public class AppJavaPlugin extends AppPlugin {

  public static final String PROP_JAVA_CLASS = "javaClass";
  public static final String PROP_PLUGIN_DIR = "pluginDir";
  
  private String javaClass = "";
  private String pluginDir = "";

  public String getJavaClass() {
    return javaClass;
  }

  public void setJavaClass(String javaClass) {
    String oldJavaClass = this.javaClass;
    this.javaClass = javaClass;
    support.firePropertyChange(PROP_JAVA_CLASS, oldJavaClass, javaClass);
  }
  
  public String getPluginDir() {
    return pluginDir;
  }

  /**
   * PropertyChangeSupport fires no event when the old and new values are equal and non-null, so
   * setting the same directory twice notifies nobody.
   */
  public void setPluginDir(String pluginDir) {
    String oldPliginDir = this.pluginDir;
    this.pluginDir = pluginDir;
    support.firePropertyChange(PROP_PLUGIN_DIR, oldPliginDir, pluginDir);
  }

  public String toString() {
    String name = getJavaClass();
    // A null or empty class name falls back to the ClassNotDefined text, and the directory never
    // appears in the label.
    return PluginsBundle.message("JavaPluginLabel", Strings.isNullOrEmpty(name) ? PluginsBundle.message("ClassNotDefined") : name);
  }

}
