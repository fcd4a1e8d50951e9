/*
 * Converts plugin registry data both ways between the XML binding classes and the editable
 * application model. toAppPlugin walks the mixed child list of an XML plugin and dispatches each
 * entry by its runtime type to a per-kind converter; toPlugin does the reverse over the model's
 * indexed plugin list. Each per-kind converter copies server, env, disabled and the kind-specific
 * class, directory or service id fields, then converts the params one by one in order. Only on the
 * way back to XML do blank server and env strings become null.
 */
package com.elnovio.configcenter.plugins;

import com.elnovio.configcenter.plugins.model.AppGosuPlugin;
import com.elnovio.configcenter.plugins.model.AppJavaPlugin;
import com.elnovio.configcenter.plugins.model.AppOsgiPlugin;
import com.elnovio.configcenter.plugins.model.AppPlugin;
import com.elnovio.configcenter.plugins.model.AppPluginModel;
import com.elnovio.configcenter.plugins.model.AppPluginParam;
import com.elnovio.configcenter.plugins.xml.Param;
import com.elnovio.configcenter.plugins.xml.Plugin;
import com.elnovio.configcenter.plugins.xml.PluginGosu;
import com.elnovio.configcenter.plugins.xml.PluginJava;
import com.elnovio.configcenter.plugins.xml.PluginOsgi;

public class ModelConverter {
  /**
   * Server and env are copied as they are here; blank values are normalized only on the reverse
   * trip in toParam.
   */
  private static AppPluginParam toAppPluginParam(Param param) {
    AppPluginParam appParam = new AppPluginParam(param.getName(), param.getValue());
    appParam.setServer(param.getServer());
    appParam.setEnv(param.getEnv());
    return appParam;
  }

  private static AppGosuPlugin toAppGosuPlugin(PluginGosu plugin) {
    AppGosuPlugin appPlugin = new AppGosuPlugin();
    appPlugin.setServer(plugin.getServer());
    appPlugin.setEnv(plugin.getEnv());
    appPlugin.setDisabled(plugin.isDisabled());
    appPlugin.setGosuClass(plugin.getGosuclass());
    for (Param param : plugin.getParam()) {
      appPlugin.addParam(toAppPluginParam(param));
    }
    return appPlugin;
  }

  private static AppJavaPlugin toAppJavaPlugin(PluginJava plugin) {
    AppJavaPlugin appPlugin = new AppJavaPlugin();
    appPlugin.setServer(plugin.getServer());
    appPlugin.setEnv(plugin.getEnv());
    appPlugin.setDisabled(plugin.isDisabled());
    appPlugin.setJavaClass(plugin.getJavaclass());
    appPlugin.setPluginDir(plugin.getPlugindir());
    for (Param param : plugin.getParam()) {
      appPlugin.addParam(toAppPluginParam(param));
    }
    return appPlugin;
  }

  private static AppOsgiPlugin toAppOsgiPlugin(PluginOsgi plugin) {
    AppOsgiPlugin appPlugin = new AppOsgiPlugin();
    appPlugin.setServer(plugin.getServer());
    appPlugin.setEnv(plugin.getEnv());
    appPlugin.setDisabled(plugin.isDisabled());
    appPlugin.setServicePid(plugin.getServicepid());
    for (Param param : plugin.getParam()) {
      appPlugin.addParam(toAppPluginParam(param));
    }
    return appPlugin;
  }

  public static AppPluginModel toAppPlugin(Plugin plugin) {
    AppPluginModel appModel = new AppPluginModel();
    appModel.setName(plugin.getName());
    appModel.setInterfaceName(plugin.getInterface());
    // The list holds Java, Gosu and OSGi entries in document order, and that order is kept in the
    // model. Entries of any other type are skipped without error.
    for (Object obj : plugin.getPluginJavaOrPluginGosuOrPluginOsgi()) {
      if (obj instanceof PluginJava) {
        appModel.addPlugin(toAppJavaPlugin((PluginJava) obj));
      } else if (obj instanceof PluginGosu) {
        appModel.addPlugin(toAppGosuPlugin((PluginGosu) obj));
      } else if (obj instanceof PluginOsgi) {
        appModel.addPlugin(toAppOsgiPlugin((PluginOsgi) obj));
      }
    }
    return appModel;
  }

  /**
   * Name and value pass through unchanged even when blank; only the optional env and server
   * qualifiers are set to null when blank.
   */
  private static Param toParam(AppPluginParam appParam) {
    Param param = new Param();
    param.setName(appParam.getName());
    param.setValue(appParam.getValue());
    param.setEnv(nullIfEmpty(appParam.getEnv()));
    param.setServer(nullIfEmpty(appParam.getServer()));
    return param;
  }

  private static PluginGosu toPluginGosu(AppGosuPlugin appPlugin) {
    PluginGosu plugin = new PluginGosu();
    plugin.setEnv(nullIfEmpty(appPlugin.getEnv()));
    plugin.setServer(nullIfEmpty(appPlugin.getServer()));
    plugin.setGosuclass(appPlugin.getGosuClass());
    plugin.setDisabled(appPlugin.isDisabled());
    // Params are read from the model's item list and appended to the list returned by getParam,
    // keeping their order.
    for (AppPluginParam param : appPlugin.getParams().getItems()) {
      plugin.getParam().add(toParam(param));
    }
    return plugin;
  }

  private static PluginJava toPluginJava(AppJavaPlugin appPlugin) {
    PluginJava plugin = new PluginJava();
    plugin.setEnv(nullIfEmpty(appPlugin.getEnv()));
    plugin.setServer(nullIfEmpty(appPlugin.getServer()));
    plugin.setJavaclass(appPlugin.getJavaClass());
    plugin.setPlugindir(appPlugin.getPluginDir());
    plugin.setDisabled(appPlugin.isDisabled());
    for (AppPluginParam param : appPlugin.getParams().getItems()) {
      plugin.getParam().add(toParam(param));
    }
    return plugin;
  }

  private static PluginOsgi toPluginOsgi(AppOsgiPlugin appPlugin) {
    PluginOsgi plugin = new PluginOsgi();
    plugin.setEnv(nullIfEmpty(appPlugin.getEnv()));
    plugin.setServer(nullIfEmpty(appPlugin.getServer()));
    plugin.setDisabled(appPlugin.isDisabled());
    plugin.setServicepid(appPlugin.getServicePid());
    for (AppPluginParam param : appPlugin.getParams().getItems()) {
      plugin.getParam().add(toParam(param));
    }
    return plugin;
  }

  public static Plugin toPlugin(AppPluginModel model) {
    Plugin plugin = new Plugin();
    plugin.setName(model.getName());
    plugin.setInterface(model.getInterfaceName());
    // The size is read once before the loop and each element is cast to AppPlugin. Entries that
    // are none of the three known subclasses are left out of the XML output.
    for (int i = 0, size = model.getPlugins().getSize(); i < size; i++) {
      AppPlugin appPlugin = (AppPlugin) model.getPlugins().getElementAt(i);
      if (appPlugin instanceof AppJavaPlugin) {
        plugin.getPluginJavaOrPluginGosuOrPluginOsgi().add(toPluginJava((AppJavaPlugin) appPlugin));
      } else if (appPlugin instanceof AppGosuPlugin) {
        plugin.getPluginJavaOrPluginGosuOrPluginOsgi().add(toPluginGosu((AppGosuPlugin) appPlugin));
      } else if (appPlugin instanceof AppOsgiPlugin) {
        plugin.getPluginJavaOrPluginGosuOrPluginOsgi().add(toPluginOsgi((AppOsgiPlugin) appPlugin));
      }
    }
    return plugin;
  }

  /**
   * Whitespace-only strings count as empty. For example, "  " gives null, while null and "prod"
   * come back unchanged.
   */
  private static String nullIfEmpty(String src) {
    return src != null && src.trim().isEmpty() ? null : src;
  }

}
