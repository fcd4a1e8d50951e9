/*
 * Hands the single EntityNameFileType instance to IntelliJ with its extension, so files ending in
 * that extension open as entity name files.
 */
package com.elnovio.configcenter.entitynames;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class EntityNameFileTypeFactory extends FileTypeFactory {
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    consumer.consume(EntityNameFileType.INSTANCE, EntityNameFileType.EXT);
  }
}
