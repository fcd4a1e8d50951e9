/*
 * Offers plugin creation with a fixed label and the plugin icon, passing IPlugin as the base class
 * name to the new-plugin dialog.
 */
package com.elnovio.configcenter.plugins;

import com.elnovio.configcenter.icons.StudioIcons;

public class NewCustomerPluginAction extends NewPluginAction {

  public NewCustomerPluginAction() {
    super("New Customer Plugin", "", StudioIcons.PLUGIN);
  }

  @Override
  protected String getBaseClassName() {
    return "com.elnovio.pl.plugin.IPlugin";
  }
}
