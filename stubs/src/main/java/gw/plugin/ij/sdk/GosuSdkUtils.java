// Stand-in for the script plug-in's SDK helpers.
package gw.plugin.ij.sdk;

import com.intellij.openapi.util.Key;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GosuSdkUtils {
    /** Set to FALSE on a directory to hide the "new script file" actions there. */
    public static final Key<Boolean> NEW_GOSU_ACTIONS_AVAILABLE_KEY = Key.create("NEW_GOSU_ACTIONS_AVAILABLE_KEY");

    public static FileFilter withExtension(final String extension) {
        return f -> f.isFile() && f.getName().endsWith("." + extension);
    }

    /** The files of the directory the filter accepts (none when it is not a directory). */
    public static List<File> listFiles(File dir, FileFilter filter) {
        File[] files = dir == null ? null : dir.listFiles(filter);
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }
}
