package com.elnovio.configcenter.util;

import gw.pl.util.PlatformUtil;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * A class that stores in one place the Color properties that can be set at the desktop level.  An instance of this class
 * can be used by different controls, or even different applications.
 *
 * @see com.elnovio.configcenter.util.DesktopProperties
 */
@Deprecated
public class DesktopColor {

  private static final Color DEFAULT_HIGHLIGHT = new Color(228, 237, 249);

  /**
   * On Windows this is the look-and-feel "window" color, which is null if that key is unset.
   * Elsewhere it is always white.
   */
  public static Color window() {
    if (PlatformUtil.isWindows()) {
      return UIManager.getColor("window");
    } else {
      return Color.white;
    }
  }

  private String _strProperty;
  private IPropertyProvider _defaultColor;

  /**
   * Creates a Color object that gets its values from the Toolkit default.
   *
   * @param strProperty the name of the desktop property.
   * @param defaultColor provides the color used when the desktop property is not set.
   */
  public DesktopColor(String strProperty, IPropertyProvider defaultColor) {
    _strProperty = strProperty;
    _defaultColor = defaultColor;
  }

  /**
   * Retrieve the property object as a Color.  The value is retrieved each time, so it is updated if the properties have changed.
   *
   * @return a Color value for the given property, or a color provided by default.
   */
  public Color get() {
    // On non-Windows platforms, or with the "Metallic" color scheme, the two caption properties
    // skip the desktop. The gradient uses the control color and the active caption uses
    // DEFAULT_HIGHLIGHT.
    if (_strProperty.equalsIgnoreCase("win.frame.activeCaptionGradientColor") &&
            ((Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.colorName") != null &&
                    Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.colorName").equals("Metallic")) ||
                    !PlatformUtil.isWindows())) {
      return UIManager.getColor("control");
    } else if (_strProperty.equalsIgnoreCase("win.frame.activeCaptionColor") &&
            ((Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.colorName") != null &&
                    Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.colorName").equals("Metallic")) ||
                    !PlatformUtil.isWindows())) {
      return DEFAULT_HIGHLIGHT;
    } else {
      // The desktop property must be a Color when present, or the cast throws ClassCastException.
      // A null value falls back to the provider.
      Color color = (Color) Toolkit.getDefaultToolkit().getDesktopProperty(_strProperty);
      if (color == null) {
        color = (Color) _defaultColor.getProperty();
      }

      return color;
    }
  }
}
