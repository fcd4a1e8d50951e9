// Stand-in for the platform's system configuration: the server's configuration parameters; nothing reads them, so it keeps none.
package com.elnovio.pl.system.server.config.manager;

import com.elnovio.pl.system.dependency.ServerDependencies;

public class SystemConfigurationImpl {
    public static void initialize() {
        ServerDependencies.setSystemConfiguration(new SystemConfigurationImpl());
    }

    public void start() {
    }
}
