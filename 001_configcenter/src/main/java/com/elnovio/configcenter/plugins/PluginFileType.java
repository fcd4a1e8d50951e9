/*
 * Declares the plugin file type as one shared instance: files with the "gwp" extension are treated
 * as XML, named and described as "Plugin", and shown with the plugin icon. The private constructor
 * keeps INSTANCE the only object, so callers can compare file types by identity.
 */
package com.elnovio.configcenter.plugins;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class PluginFileType extends LanguageFileType {

  public static final PluginFileType INSTANCE = new PluginFileType();
  public static final String EXT = "gwp";

  private PluginFileType() {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "Plugin";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Plugin";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return EXT;
  }

  @Override
  public Icon getIcon() {
    return StudioIcons.PLUGIN;
  }

  public boolean isJVMDebuggingSupported() {
    return true;
  }
}
