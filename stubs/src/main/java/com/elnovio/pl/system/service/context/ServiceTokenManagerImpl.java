// Stand-in for the platform's service token manager; nothing here makes or reads a service-context token, so it keeps none.
package com.elnovio.pl.system.service.context;

import com.elnovio.pl.system.dependency.PLDependencies;

public class ServiceTokenManagerImpl {
    public static void init() {
        PLDependencies.setServiceTokenManager(new ServiceTokenManagerImpl());
    }

    public void start() {
    }
}
