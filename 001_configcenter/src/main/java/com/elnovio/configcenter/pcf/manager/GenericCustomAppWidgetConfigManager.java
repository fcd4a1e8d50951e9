/*
 * Manages any app widget node class given at construction. It creates instances reflectively and
 * names the widget after a fresh instance's element name. The category falls back to the
 * app-widgets category when the given category is null, whether passed as an enum or a string.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

import gw.xml.parser2.PLXMLNode;

public class GenericCustomAppWidgetConfigManager<T extends AbstractPCFXMLNode> extends GenericPCFConfigManager {
  private Class<T> _class;
  private WidgetCategory _category;

  public GenericCustomAppWidgetConfigManager(Class<T> clazz) {
    this(clazz, WidgetCategory.__APP___WIDGETS);
  }

  public GenericCustomAppWidgetConfigManager(Class<T> clazz, WidgetCategory category) {
    _class = clazz;
    _category = category == null ? WidgetCategory.__APP___WIDGETS : category;
    setManagedClass(clazz);
  }

  /**
   * A non-null string must exactly match a WidgetCategory constant name, or valueOf throws
   * IllegalArgumentException.
   */
  public GenericCustomAppWidgetConfigManager(Class<T> clazz, String category) {
    this(clazz, category == null ? WidgetCategory.__APP___WIDGETS : WidgetCategory.valueOf(category));
  }

  @Override
  public Class<? extends PLXMLNode> getManagedClass() {
    return _class;
  }

  @Override
  public String getWidgetName() {
    // Each call builds a new node only to read its element name.
    return createNewConfig().getElementName();
  }

  @Override
  public WidgetCategory getCategory() {
    return _category;
  }

  @Override
  public T createNewConfig() {
    try {
      // Requires an accessible no-argument constructor. Both reflection failures are rethrown
      // wrapped in RuntimeException.
      return _class.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
