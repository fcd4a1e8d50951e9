// Stand-in for the script plug-in's application component (its plug-in id).
package gw.plugin.ij.core;

import com.intellij.openapi.extensions.PluginId;

public class GosuAppComponent {
    public static final PluginId EDITOR_PLUGIN_ID = PluginId.getId("gw.plugin.ij");
}
