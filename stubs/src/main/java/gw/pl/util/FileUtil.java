// Stand-in for the platform's file helpers.
package gw.pl.util;

public class FileUtil {
    /** The file name without its last extension. */
    public static String getNameWithoutExt(String name) {
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(0, dot) : name;
    }
}
