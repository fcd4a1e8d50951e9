/*
 * Registers files with the tti extension as a singleton XML-language file type with a fixed name,
 * a localized description and its own icon. The private constructor keeps INSTANCE as the only
 * object.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class TTIFileType extends LanguageFileType {

  public static final TTIFileType INSTANCE = new TTIFileType();

  public static final String EXT = "tti";

  private TTIFileType() {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    // A fixed, non-localized name, unlike the description, which is read from TypelistBundle.
    return "Typelist TTI";
  }

  @NotNull
  public String getDescription() {
    return TypelistBundle.message("FileDescriptions.TTI");
  }

  @NotNull
  public String getDefaultExtension() {
    return EXT;
  }

  @Override
  public Icon getIcon() {
    return StudioIcons.TYPELIST_TTI;
  }
  
  public boolean isJVMDebuggingSupported() {
    return false;
  }
}
