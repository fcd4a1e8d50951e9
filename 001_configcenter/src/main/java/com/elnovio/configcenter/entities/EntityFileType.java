/*
 * Declares a single file type, backed by the XML language, for entity files. It supplies the name,
 * description, default extension and icon the IDE shows for them.
 */
package com.elnovio.configcenter.entities;

import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class EntityFileType extends LanguageFileType {
  /**
   * The only instance, since the constructor is private. EntityUtil compares files' types against
   * it by identity.
   */
  public static final EntityFileType INSTANCE = new EntityFileType();

  /**
   * The three extensions used by EntityCreationUtil: eti for entities, eix for internal extensions
   * and etx for external extensions.
   */
  public static final String EXT_ETI = "eti";
  public static final String EXT_EIX = "eix";
  public static final String EXT_ETX = "etx";

  private EntityFileType() {
    // Basing the type on XMLLanguage makes the IDE parse these files as XML.
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    String result = "Entity";
    if ("Entity" == null) {
      throw new IllegalStateException("@NotNull method com/elnovio/configcenter/entities/EntityFileType.getName must not return null");
    }
    return result;
  }

  @NotNull
  public String getDescription() {
    String result = "Entity files";
    if ("Entity files" == null) {
      throw new IllegalStateException("@NotNull method com/elnovio/configcenter/entities/EntityFileType.getDescription must not return null");
    }
    return result;
  }

  @NotNull
  public String getDefaultExtension() {
    String result = EXT_ETI;
    if (EXT_ETI == null) {
      throw new IllegalStateException("@NotNull method com/elnovio/configcenter/entities/EntityFileType.getDefaultExtension must not return null");
    }
    return result;
  }

  @Override
  public Icon getIcon() {
    return StudioIcons.ENTITY;
  }

  /**
   * Reports that files of this type are not JVM-debuggable.
   */
  public boolean isJVMDebuggingSupported() {
    return false;
  }
}
