/*
 * Declares the WSC file type: XML-language files with the wsc extension, shown with the web
 * service folder icon.
 */
package com.elnovio.configcenter.wsc;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class WSCFileType extends LanguageFileType {

  public static final String EXT = "wsc";
  /**
   * Shared instance registered by WSCFileTypeFactory; the protected constructor limits direct
   * construction to this package and subclasses.
   */
  public static final FileType INSTANCE = new WSCFileType();

  protected WSCFileType() {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "WSC";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "WS-I web service collection file";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return EXT;
  }

  @Override
  public Icon getIcon() {
    return StudioIcons.WEBSERVICE_FOLDER;
  }

}
