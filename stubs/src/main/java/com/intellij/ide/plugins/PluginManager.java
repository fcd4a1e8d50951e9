// Stand-in for the host's plugin registry: finds a loaded plugin's descriptor by id.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public class PluginManager extends PluginManagerCore {
    public static IdeaPluginDescriptor getPlugin(PluginId id) {
        for (IdeaPluginDescriptor descriptor : getPlugins()) {
            if (descriptor.getPluginId() != null && descriptor.getPluginId().equals(id)) {
                return descriptor;
            }
        }
        return null;
    }
}
