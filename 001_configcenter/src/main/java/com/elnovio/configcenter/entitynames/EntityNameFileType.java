/*
 * Defines an XML-based IntelliJ file type for entity name files, with the "en" extension and the
 * display-name icon. The constructor is private, so INSTANCE is the only instance, and
 * EntityNameFileTypeFactory registers that instance.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class EntityNameFileType extends LanguageFileType {
  public static final EntityNameFileType INSTANCE = new EntityNameFileType();
  public static final String EXT = "en";

  private EntityNameFileType() {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    return "Entity Name";
  }

  @NotNull
  public String getDescription() {
    return "Entity Name files";
  }

  @NotNull
  public String getDefaultExtension() {
    return EXT;
  }

  public Icon getIcon() {
    return StudioIcons.DISPLAYNAME;
  }

  @Override
  public boolean isJVMDebuggingSupported() {
    return true;
  }
}
