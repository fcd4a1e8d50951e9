/*
 * Declares an XML-based file type for RPC-encoded web service files, with one shared instance made
 * in the static initializer and a fixed name, description, default extension and icon.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class RPCEFileType extends LanguageFileType
{
  public static final FileType INSTANCE;
  public static final String EXT = "rws";

  protected RPCEFileType()
  {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  public String getName()
  {
    return "RPCE";
  }

  @NotNull
  public String getDescription()
  {
    return "RPC-Encoded web service file";
  }

  @NotNull
  public String getDefaultExtension()
  {
    // Same text as EXT. If the two ever differ, the default extension no longer matches the
    // extension the factory registers.
    return "rws";
  }

  public Icon getIcon()
  {
    return StudioIcons.WEBSERVICE;
  }

  static
  {
    INSTANCE = new RPCEFileType();
  }
}
