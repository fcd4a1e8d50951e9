// Stand-in for the platform's mock service factory for tools that run without a server: the instance init installs.
package com.elnovio.pl.system.service;

public class ServiceFactoryMock {
    private static volatile ServiceFactoryMock _instance;

    public static void init() {
        _instance = new ServiceFactoryMock();
    }

    public static ServiceFactoryMock getInstance() {
        return _instance;
    }
}
