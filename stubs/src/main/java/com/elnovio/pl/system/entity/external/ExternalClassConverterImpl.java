// Stand-in for the platform's converter of external class names (as written in configuration): the instance init installs.
package com.elnovio.pl.system.entity.external;

public class ExternalClassConverterImpl {
    private static volatile ExternalClassConverterImpl _instance;

    public static void init() {
        _instance = new ExternalClassConverterImpl();
    }

    public static ExternalClassConverterImpl getInstance() {
        return _instance;
    }
}
