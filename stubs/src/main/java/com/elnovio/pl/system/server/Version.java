// Stand-in for the platform's version information: the application's code (system property gw.appcode) and name.
package com.elnovio.pl.system.server;

public class Version {
    private static volatile String _appCode;

    private Version() {
    }

    public static void setAppCode(String appCode) {
        _appCode = appCode;
    }

    /** The application code, e.g. "cc"; the gw.appcode system property wins. */
    public static String getAppCode() {
        return System.getProperty("gw.appcode", _appCode);
    }

    /** The application's name (gw.appname, else the code in capitals). */
    public static String getAppName() {
        String code = getAppCode();
        return System.getProperty("gw.appname", code == null ? null : code.toUpperCase());
    }
}
