/*
 * Registers files with the tix extension as a singleton XML-language file type with a fixed name,
 * a localized description and its own icon. The private constructor keeps INSTANCE as the only
 * object.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class TIXFileType extends LanguageFileType {

  public static final TIXFileType INSTANCE = new TIXFileType();

  public static final String EXT = "tix";

  private TIXFileType() {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    // A fixed, non-localized name, unlike the description, which is read from TypelistBundle.
    return "Typelist TIX";
  }

  @NotNull
  public String getDescription() {
    return TypelistBundle.message("FileDescriptions.TIX");
  }

  @NotNull
  public String getDefaultExtension() {
    return EXT;
  }

  @Override
  public Icon getIcon() {
    return StudioIcons.TYPELIST_TIX;
  }
  
  public boolean isJVMDebuggingSupported() {
    return false;
  }
}
