/*
 * Registers files with the ttx extension as a singleton XML-language file type with a fixed name,
 * a localized description and its own icon. The private constructor keeps INSTANCE as the only
 * object.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class TTXFileType extends LanguageFileType {

  public static final TTXFileType INSTANCE = new TTXFileType();

  public static final String EXT = "ttx";

  private TTXFileType() {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    // A fixed, non-localized name, unlike the description, which is read from TypelistBundle.
    return "Typelist TTX";
  }

  @NotNull
  public String getDescription() {
    return TypelistBundle.message("FileDescriptions.TTX");
  }

  @NotNull
  public String getDefaultExtension() {
    return EXT;
  }

  @Override
  public Icon getIcon() {
    return StudioIcons.TYPELIST_TTX;
  }
  
  public boolean isJVMDebuggingSupported() {
    return false;
  }
}
