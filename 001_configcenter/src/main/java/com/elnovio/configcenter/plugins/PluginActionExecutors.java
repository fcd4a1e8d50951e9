/*
 * Finds the ActionExecutor for any item in the plugin model by walking up getParent links to the
 * AppPluginModel and looking it up in ActionExecutor.EXECUTOR. GET chooses the overload by the
 * runtime type of an untyped item.
 */
package com.elnovio.configcenter.plugins;

import com.google.common.base.Function;
import com.elnovio.configcenter.binding.actions.ActionExecutor;
import com.elnovio.configcenter.plugins.model.AppPlugin;
import com.elnovio.configcenter.plugins.model.AppPluginModel;
import com.elnovio.configcenter.plugins.model.AppPluginParam;

import javax.annotation.Nullable;

public class PluginActionExecutors {

  /**
   * Any object that is not one of the three model types, including null, maps to null.
   */
  public static final Function<Object, ActionExecutor> GET = new Function<Object, ActionExecutor>() {
    @Override
    public ActionExecutor apply(@Nullable Object item) {
      if (item instanceof AppPluginModel) {
        return get((AppPluginModel) item);
      } else if (item instanceof AppPlugin) {
        return get((AppPlugin) item);
      } else if (item instanceof AppPluginParam) {
        return get((AppPluginParam) item);
      } else {
        return null;
      }
    }
  };

  public static ActionExecutor get(AppPluginModel model) {
    return ActionExecutor.EXECUTOR.get(model);
  }

  public static ActionExecutor get(AppPlugin plugin) {
    // A null plugin or param yields null rather than walking further up.
    return (plugin == null) ? null : get(plugin.getParent());
  }

  public static ActionExecutor get(AppPluginParam param) {
    return (param == null) ? null : get(param.getParent());
  }

}
