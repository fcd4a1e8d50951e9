// Stand-in for the platform's service token manager: hands out the token that identifies the calling service context.
package com.elnovio.pl.system.service.context;

import com.elnovio.pl.system.dependency.PLDependencies;

import java.util.UUID;

public class ServiceTokenManagerImpl {
    private final ThreadLocal<String> _tokens = new ThreadLocal<>();

    public static void init() {
        PLDependencies.setServiceTokenManager(new ServiceTokenManagerImpl());
    }

    /** Drops the calling thread's token so a fresh one is made. */
    public void start() {
        _tokens.remove();
    }

    /** The calling thread's token, made on first use. */
    public String getCurrentToken() {
        String token = _tokens.get();
        if (token == null) {
            token = UUID.randomUUID().toString();
            _tokens.set(token);
        }
        return token;
    }
}
