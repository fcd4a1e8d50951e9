package com.elnovio.configcenter.util;

import gw.pl.util.PlatformUtil;

import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * Default properties for the desktop defined by the OS.  These properties can be set through Control Panel.
 */
public class DesktopProperties {

  /**
   * The default background color of most system components, such as dialogs and windows.
   */
  public static final DesktopColor CONTROL_BACKGROUND = new DesktopColor("win.3d.backgroundColor", new IPropertyProvider() {
    // DesktopColor.get uses this fallback whenever the toolkit has no value for the named desktop
    // property, which includes platforms that lack it.
    public Object getProperty() {
      return UIManager.getColor("control");
    }
  });

  /**
   * The default shadow color of most system components, such as buttons and tabs.
   */
  public static final DesktopColor CONTROL_SHADOW = new DesktopColor("win.3d.shadowColor", new IPropertyProvider() {
    public Object getProperty() {
      return UIManager.getColor("controlShadow");
    }
  });

  /**
   * The default dark shadow color that is used to create the illusion of shadows on components.
   */
  public static final DesktopColor CONTROL_DARKSHADOW = new DesktopColor("win.3d.darkShadowColor", new IPropertyProvider() {
    public Object getProperty() {
      return UIManager.getColor("controlDkShadow");
    }
  });

  /**
   * The default highlight color that is used to create the illusion of a light source on components.
   */
  public static final DesktopColor CONTROL_HIGHLIGHT = new DesktopColor("win.3d.highlightColor", new IPropertyProvider() {
    public Object getProperty() {
      return UIManager.getColor("controlHighlight");
    }
  });

  /**
   * The rarely used default light shadow color that is used to create the illusion of shadows on components.
   */
  public static final DesktopColor CONTROL_LIGHT = new DesktopColor("win.3d.lightColor", new IPropertyProvider() {
    public Object getProperty() {
      return UIManager.getColor("controlLtHighlight");
    }
  });

  /**
   * The default background color of a tooltip window.
   */
  public static final DesktopColor TOOLTIP_BACKGROUND = new DesktopColor("win.tooltip.backgroundColor", new IPropertyProvider() {
    public Object getProperty() {
      return UIManager.getColor("info");
    }
  });

  /**
   * A string to look up the color name as a property string.
   */
  public static final String COLOR_NAME = "win.xpstyle.colorName";

  /**
   * Determines if the Window XP theme for desktop buttons is active or not.
   *
   * @return true if the desktop is using the Windows XP theme for buttons.
   */
  public static boolean isWindowsXpTheme() {
    // Non-Windows platforms report false without querying the toolkit.
    if (!PlatformUtil.isWindows()) {
      return false;
    }

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    // When present, the property must be a Boolean for this cast.
    Boolean themeActive = (Boolean) toolkit.getDesktopProperty("win.xpstyle.themeActive");

    // A missing property counts as inactive instead of failing on unboxing.
    return themeActive != null && themeActive;
  }
}
