// Stand-in for the platform's system configuration: the server's configuration parameters, read from the JVM's system properties when started.
package com.elnovio.pl.system.server.config.manager;

import com.elnovio.pl.system.dependency.ServerDependencies;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class SystemConfigurationImpl {
    private final Map<String, String> _parameters = new ConcurrentHashMap<>();

    public static void initialize() {
        ServerDependencies.setSystemConfiguration(new SystemConfigurationImpl());
    }

    public void start() {
        Properties props = System.getProperties();
        for (String name : props.stringPropertyNames()) {
            _parameters.put(name, props.getProperty(name));
        }
    }
}
