/*
 * Registers GX files as an XML-language file type with its own name, description, default
 * extension and icon, shared through INSTANCE.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class GXFileType extends LanguageFileType
{
  public static final GXFileType INSTANCE = new GXFileType();
  public static final String EXT = "gx";

  /**
   * The private constructor keeps INSTANCE as the only object of this type, so identity
   * comparisons on it hold.
   */
  private GXFileType()
  {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  public String getName()
  {
    return "GX";
  }

  @NotNull
  public String getDescription()
  {
    return "GX files";
  }

  @NotNull
  public String getDefaultExtension()
  {
    return EXT;
  }

  @Override
  public Icon getIcon()
  {
    return StudioIcons.GXFILE;
  }

  public boolean isJVMDebuggingSupported()
  {
    return true;
  }
}
