/*
 * Static registry of setting types keyed by their XML Setting class, filled with two built-in
 * types when the class loads.
 */
package com.elnovio.configcenter.wsc;

import gw.internal.schema.gw.xsd.config.webservicecollection.Setting;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WebserviceCollectionSettingTypes
{
  public static Map _settingTypes = new HashMap();

  static
  {
    addSettingType( new OverrideUrlSettingType() );
    addSettingType( new ConfigurationProviderSettingType() );
  }

  public static void addSettingType( WebserviceCollectionSettingType settingType )
  {
    // A type with the same XML class replaces the one registered earlier.
    _settingTypes.put( settingType.getXmlClass(), settingType );
  }

  public static Collection<WebserviceCollectionSettingType<? extends Setting>> getSettingTypes()
  {
    // Returns the map's live values view, in no fixed order.
    return _settingTypes.values();
  }

  public static <T extends Setting> WebserviceCollectionSettingType<T> getSettingType( Class<T> settingTypeClass )
  {
    // A class that was never registered yields null.
    return (WebserviceCollectionSettingType<T>) _settingTypes.get( settingTypeClass );
  }
}
