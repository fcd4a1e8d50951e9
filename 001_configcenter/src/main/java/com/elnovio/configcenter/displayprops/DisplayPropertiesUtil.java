package com.elnovio.configcenter.displayprops;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.intellij.openapi.vfs.VirtualFile;

public class DisplayPropertiesUtil {

  /** Determines whether or not a file is the display properties file. */
  public static boolean isDisplayPropertiesName(VirtualFile file) {
    // Checks the name only, not the location, unlike isDisplayKeyFile.
    return GWLocale.DISPLAY_KEY_FILE_NAME.equals(file.getName());
  }

  /** Determines whether or not a file is a typelist.properties file under config/locale. */
  public static boolean isTypelistL10File(VirtualFile file) {
    return "typelist.properties".equals(file.getName()) && checkParentDirectories(file);
  }

  /** Determines whether or not a file is the display key file. */
  public static boolean isDisplayKeyFile(VirtualFile file) {
    return GWLocale.DISPLAY_KEY_FILE_NAME.equals(file.getName()) && checkParentDirectories(file);
  }

  /**
   * The file must sit in a directory under a folder named locale, which is itself under config.
   * For example, config/locale/en_US/typelist.properties passes and
   * config/en_US/typelist.properties fails. The locale subdirectory's own name is not checked.
   */
  private static boolean checkParentDirectories(VirtualFile file) {
    VirtualFile parent = file.getParent();
    if (parent != null && parent.isDirectory()) {
      parent = parent.getParent();
      if (parent != null && parent.isDirectory() && "locale".equals(parent.getName())) {
        parent = parent.getParent();
        if (parent != null && parent.isDirectory() && "config".equals(parent.getName())) {
          return true;
        }
      }
    }
    return false;
  }
}
