// Stand-in for the script plug-in's action helpers.
package gw.plugin.ij.actions;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.vfs.VirtualFile;

public class ActionUtil {
    /** True when the selected file or folder is a "config" folder or lies under one. */
    public static boolean isInConfigFolder(DataContext dataContext) {
        for (VirtualFile f = CommonDataKeys.VIRTUAL_FILE.getData(dataContext); f != null; f = f.getParent()) {
            if (f.isDirectory() && "config".equals(f.getName())) {
                return true;
            }
        }
        return false;
    }
}
