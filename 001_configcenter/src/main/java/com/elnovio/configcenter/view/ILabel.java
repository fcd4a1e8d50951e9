package com.elnovio.configcenter.view;

import javax.swing.Icon;

/**
 * The name and icon shown for an item; getIcon receives the size the caller wants.
 */
public interface ILabel
{

  /**
   * Returns the displayed name
   */
  String getDisplayName();

  /**
   * Returns the icon of the view.
   *
   * @param iconSize The desired icon size.
   * @return The icon for display.
   */
  Icon getIcon(int iconSize);
}
