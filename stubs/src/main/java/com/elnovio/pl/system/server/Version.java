// Stand-in for the platform's version information: the application's code (system property gw.appcode, else the
// open project's .idea/app.properties "app") and name.
package com.elnovio.pl.system.server;

public class Version {
    private static volatile String _appCode;

    private Version() {
    }

    /** The application code, e.g. "cc"; the gw.appcode system property wins, then the code set, then the open project's. */
    public static String getAppCode() {
        String code = System.getProperty("gw.appcode", _appCode);
        com.intellij.openapi.project.ProjectManager projects = com.intellij.openapi.project.ProjectManager.getInstance();
        if (code == null && projects != null && projects.getOpenProjects().length > 0) {
            java.util.Properties app = new java.util.Properties();
            try (java.io.InputStream in = new java.io.FileInputStream(new java.io.File(projects.getOpenProjects()[0].getBasePath(), ".idea/app.properties"))) {
                app.load(in);
                code = app.getProperty("app");
            } catch (java.io.IOException e) {
                // no app.properties: no code
            }
        }
        return code;
    }

    /** The application's name (gw.appname, else the code in capitals). */
    public static String getAppName() {
        String code = getAppCode();
        return System.getProperty("gw.appname", code == null ? null : code.toUpperCase());
    }
}
