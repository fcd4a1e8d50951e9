/*
 * Keeps the metadata editor preferences and persists them as attributes of one XML element in the
 * application config directory. getState turns each field into a string attribute, and loadState
 * parses them back through the setters, using the default value for any attribute that is missing.
 * Until loadState runs, every field holds its default.
 */
package com.elnovio.configcenter.metadata.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import java.awt.Color;

import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

@State(
    name = "",
    storages = {
        @Storage(file = "$APP_CONFIG$/studio_metadata_editor_settings.xml")
    }
)
public class MetadataEditorSettings implements PersistentStateComponent<Element> {
  // Element and attribute names used in the stored XML; renaming one means previously saved values
  // are no longer read and fall back to defaults.
  private static final String STUDIO_SETTINGS_TAG = "StudioMetadataEditorSettings";
  private static final String READONLY_ITEM_COLOR = "ReadonlyItemColor";
  public static final Color DEFAULT_READONLY_ITEM_COLOR = new Color(128,128,128);
  private static final String DEFAULT_FILTER_OPTION = "DefaultFilterOption";
  private static final int DEFAULT_DEFAULT_FILTER_OPTION = 0;
  private static final String OVERRIDE_ATTR_WITHOUT_ASKING = "OverrideAttrWithoutAsking";
  public static final boolean DEFAULT_OVERRIDE_ATTR_WO_ASKING = false;
  private static final String SHOW_FILENAME_SUFFIX = "ShowFilenameSuffix";
  private static final boolean DEFAULT_SHOW_FILENAME_SUFFIX = false;

  private Color myReadonlyItemColor = DEFAULT_READONLY_ITEM_COLOR;
  private int myDefaultFilterOption = DEFAULT_DEFAULT_FILTER_OPTION;
  private boolean myOverrideAttrWithoutAsking = DEFAULT_OVERRIDE_ATTR_WO_ASKING;
  private boolean myShowFilenameSuffix = DEFAULT_SHOW_FILENAME_SUFFIX;

  // Returns the service instance registered for this class rather than constructing a new one.
  public static MetadataEditorSettings getInstance() {
    return ServiceManager.getService(MetadataEditorSettings.class);
  }

  @Nullable
  public Element getState() {
    // All four settings are written on each save, including those still at their defaults.
    Element element = new Element(STUDIO_SETTINGS_TAG);
    element.setAttribute(READONLY_ITEM_COLOR, colorToString(getReadonlyItemColor()));
    element.setAttribute(DEFAULT_FILTER_OPTION, Integer.toString(getDefaultFilterOption()));
    element.setAttribute(OVERRIDE_ATTR_WITHOUT_ASKING, Boolean.toString(isOverrideAttrWithoutAsking()));
    element.setAttribute(SHOW_FILENAME_SUFFIX, Boolean.toString(isShowFilenameSuffix()));
    return element;
  }

  private String colorToString(Color color) {
    // Masking drops the alpha byte, so only RGB is stored as hex without leading zeros; the
    // default gray 128,128,128 has getRGB 0xFF808080, which masks to 0x808080 and is written as
    // "808080".
    return Integer.toHexString(color.getRGB() & 0x00FFFFFF);
  }

  private Color colorFromString(String str) {
    // Parsing as a long then casting to int gives the same RGB value, and the single-int Color
    // constructor treats it as opaque; "808080" becomes 8421504, the default gray again.
    return new Color((int) Long.parseLong(str, 16));
  }

  public void loadState(Element element) {
    // A malformed color or filter value makes the parse throw a NumberFormatException instead of
    // falling back to the default.
    setReadonlyItemColor(colorFromString(element.getAttributeValue(READONLY_ITEM_COLOR, colorToString(DEFAULT_READONLY_ITEM_COLOR))));
    setDefaultFilterOption(Integer.parseInt(element.getAttributeValue(DEFAULT_FILTER_OPTION, Integer.toString(DEFAULT_DEFAULT_FILTER_OPTION))));
    // Any stored text other than "true", ignoring case, reads as false.
    setOverrideAttrWithoutAsking("true".equalsIgnoreCase(element.getAttributeValue(OVERRIDE_ATTR_WITHOUT_ASKING, Boolean.toString(DEFAULT_OVERRIDE_ATTR_WO_ASKING))));
    setShowFilenameSuffix("true".equalsIgnoreCase(element.getAttributeValue(SHOW_FILENAME_SUFFIX, Boolean.toString(DEFAULT_SHOW_FILENAME_SUFFIX))));
  }

  public Color getReadonlyItemColor() {
    return myReadonlyItemColor;
  }

  public void setReadonlyItemColor(Color readonlyItemColor) {
    myReadonlyItemColor = readonlyItemColor;
  }

  public int getDefaultFilterOption() {
    return myDefaultFilterOption;
  }

  public void setDefaultFilterOption(int defaultFilterOption) {
    myDefaultFilterOption = defaultFilterOption;
  }

  public boolean isOverrideAttrWithoutAsking() {
    return myOverrideAttrWithoutAsking;
  }

  public void setOverrideAttrWithoutAsking(boolean overrideAttrWithoutAsking) {
    myOverrideAttrWithoutAsking = overrideAttrWithoutAsking;
  }

  public boolean isShowFilenameSuffix() {
    return myShowFilenameSuffix;
  }

  public void setShowFilenameSuffix(boolean showFilenameSuffix) {
    myShowFilenameSuffix = showFilenameSuffix;
  }

}
