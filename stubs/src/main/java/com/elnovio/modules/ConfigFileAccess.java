// Stand-in for the platform's holder of the installed configuration file access.
package com.elnovio.modules;

import com.elnovio.commons.config.IConfigFileAccess;

import java.util.concurrent.atomic.AtomicReference;

public final class ConfigFileAccess {
    public static final AtomicReference<IConfigFileAccess> INSTANCE = new AtomicReference<>();

    private ConfigFileAccess() {
    }

    public static void init(IConfigFileAccess access) {
        INSTANCE.set(access);
    }
}
