// Stand-in for the platform's OS checks.
package gw.pl.util;

public class PlatformUtil {
    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}
