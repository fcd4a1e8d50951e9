// Stand-in for the platform's service token manager: the calling thread's service-context token, dropped on start.
package com.elnovio.pl.system.service.context;

import com.elnovio.pl.system.dependency.PLDependencies;

public class ServiceTokenManagerImpl {
    private final ThreadLocal<String> _tokens = new ThreadLocal<>();

    public static void init() {
        PLDependencies.setServiceTokenManager(new ServiceTokenManagerImpl());
    }

    /** Drops the calling thread's token so a fresh one is made. */
    public void start() {
        _tokens.remove();
    }
}
