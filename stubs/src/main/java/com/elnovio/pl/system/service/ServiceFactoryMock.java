// Stand-in for the platform's mock service factory: services registered by interface for tools that run without a server.
package com.elnovio.pl.system.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactoryMock {
    private static volatile ServiceFactoryMock _instance;

    private final Map<Class<?>, Object> _services = new ConcurrentHashMap<>();

    public static void init() {
        _instance = new ServiceFactoryMock();
    }

    public static ServiceFactoryMock getInstance() {
        return _instance;
    }

    public <T> void register(Class<T> type, T service) {
        _services.put(type, service);
    }

    public <T> T getService(Class<T> type) {
        return type.cast(_services.get(type));
    }
}
