/*
 * Child-list pane, titled Entry Points and using the location-entry-point icon, whose panels edit
 * the location entry point children declared by PageNode.
 */
package com.elnovio.configcenter.pcf.manager.property;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.pl.web.schema.current.PageNode;

import java.util.Arrays;

import javax.swing.Icon;

/**
 * @noinspection MethodMayBeStatic
 */
public class LocationEntryPointsPropertiesPane extends DefaultPCFChildrenPropertiesPane {
  private static LocationEntryPointsPropertiesPane _instance;

  /**
   * Lazily creates the shared instance, re-checking null inside a class-level lock.
   */
  public static LocationEntryPointsPropertiesPane getInstance() {
    if (_instance == null) {
      synchronized (LocationEntryPointsPropertiesPane.class) {
        if (_instance == null) {
          _instance = new LocationEntryPointsPropertiesPane();
        }
      }
    }

    return _instance;
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioIcons.LOCATION_ENTRY_POINT;
  }

  public LocationEntryPointsPropertiesPane() {
    super(PCFBundle.message("LocationEntryPointsPropertiesPane.Entry_Points"), Arrays.asList(PageNode.LOCATION_ENTRY_POINTS));
  }
}
