/*
 * Lists the palette categories and builds them into a two-level tree. Each group constant names
 * its subcategories, and each child is given its parent while the group is being constructed.
 * toString turns a constant into a localized display name.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.pl.system.server.Version;

public enum WidgetCategory
  {
  TAB_BAR,
  INFO_BAR,
  PAGE_ELEMENTS,
  TOOLBAR_BUTTONS,
  TOOLBAR_INPUTS,
  /**
   * A group must be declared after its children, because enum constants are created in order;
   * naming a later constant here would be an illegal forward reference.
   */
  TOOLBARS(new WidgetCategory[]{TOOLBAR_BUTTONS,TOOLBAR_INPUTS}),
  ROW_AND_CELL_LAYOUT,
  BASIC_CELLS,
  LINK_CELLS,
  COMMON_APP_CELLS,
  LIST_VIEWS(new WidgetCategory[]{ROW_AND_CELL_LAYOUT, BASIC_CELLS, LINK_CELLS, COMMON_APP_CELLS}),
  INPUT_LAYOUT,
  BASIC_INPUTS,
  RANGE_INPUTS,
  LINKS,
  FORMATTING_INPUTS,
  COMMON_APP_INPUTS,
  DETAIL_VIEWS(new WidgetCategory[]{INPUT_LAYOUT, BASIC_INPUTS, RANGE_INPUTS, LINKS, FORMATTING_INPUTS, COMMON_APP_INPUTS}),
  CARD_VIEWS,
  PANEL_LAYOUT,
  SPECIAL_PANELS,
  MESSAGES,
  BASIC_MENU_ITEMS,
  SPECIAL_MENU_ITEMS,
  MENUS(new WidgetCategory[]{BASIC_MENU_ITEMS, SPECIAL_MENU_ITEMS}),
  WIZARDS,
  LOCATION_GROUPS,
  SPECIAL_NAVIGATION,
  TREE_VIEWS,
  PRINTING,
  TEMPLATE_WIDGETS,
  __APP___WIDGETS;

  private WidgetCategory[] _children;
  private WidgetCategory _parent;

  /**
   * Sets _parent on every child, so a child listed in two groups would keep the last group that
   * claims it.
   */
  private WidgetCategory(WidgetCategory[] children) {
    for(WidgetCategory child : children) {
      child.setParent(this);
    }

    _children = children;
  }

  /**
   * Leaf constants get an empty array, so getSubCategories returns an empty array for them and
   * never null.
   */
  private WidgetCategory() {
    this(new WidgetCategory[]{});
  }

  private void setParent(WidgetCategory widgetCategory) {
    _parent = widgetCategory;
  }

  @Override
  public String toString() {
    String name = super.toString();
    // Looks up the key WidgetCategory. plus the constant name, for example
    // WidgetCategory.TREE_VIEWS, and passes the application name as a message argument.
    name = PCFBundle.message("WidgetCategory." + name,Version.getAppName());
    return name;
  }

  public WidgetCategory[] getSubCategories() {
    return _children;
  }

  public WidgetCategory getParent() {
    return _parent;
  }

  public boolean hasParent() {
    return _parent != null;
  }
}
