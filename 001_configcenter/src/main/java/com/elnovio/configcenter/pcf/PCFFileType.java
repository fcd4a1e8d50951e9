/*
 * Declares the PCF file type as XML-language content with extension "pcf" and its own icon. The
 * private constructor makes INSTANCE the single shared object.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class PCFFileType extends LanguageFileType {

  public static final PCFFileType INSTANCE = new PCFFileType();
  public static final String EXT = "pcf";

  private PCFFileType() {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    return "PCF";
  }

  @NotNull
  public String getDescription() {
    return "PCF files";
  }

  @NotNull
  public String getDefaultExtension() {
    return EXT;
  }

  @Override
  public Icon getIcon() {
    return StudioIcons.PCF_FILE;
  }

  /**
   * Reports that JVM debugging is supported for PCF files.
   */
  public boolean isJVMDebuggingSupported() {
    return true;
  }

}
