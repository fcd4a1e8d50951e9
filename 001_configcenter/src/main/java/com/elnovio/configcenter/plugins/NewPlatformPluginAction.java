/*
 * Offers plugin creation with a bundle-provided label and description and the plugin icon, passing
 * the internal plugin interface as the base class name to the dialog.
 */
package com.elnovio.configcenter.plugins;

import com.elnovio.configcenter.icons.StudioIcons;

public class NewPlatformPluginAction extends NewPluginAction {

  public NewPlatformPluginAction() {
    super(PluginsBundle.message("NewPluginAction.Name"),
          PluginsBundle.message("NewPluginAction.Description"),
          StudioIcons.PLUGIN);
  }

  @Override
  protected String getBaseClassName() {
    return "com.elnovio.pl.system.integration.plugins.internal.InternalPlugin";
  }

}
