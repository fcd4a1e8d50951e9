// Stand-in for the platform's server service registry.
package com.elnovio.pl.system.dependency;

import com.elnovio.pl.system.server.config.manager.SystemConfigurationImpl;

public class ServerDependencies {
    private static volatile SystemConfigurationImpl _systemConfiguration;

    private ServerDependencies() {
    }

    public static SystemConfigurationImpl getSystemConfiguration() {
        if (_systemConfiguration == null) {
            throw new IllegalStateException("SystemConfiguration has not been initialized");
        }
        return _systemConfiguration;
    }

    public static void setSystemConfiguration(SystemConfigurationImpl configuration) {
        _systemConfiguration = configuration;
    }
}
