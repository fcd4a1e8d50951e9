/*
 * Registers the entity file type with the IDE for all three entity extensions.
 */
package com.elnovio.configcenter.entities;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class EntityFileTypeFactory extends FileTypeFactory {
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    if (consumer == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/elnovio/configcenter/entities/EntityFileTypeFactory.createFileTypes must not be null");
    }
    // Each consume call maps one extension to the same EntityFileType instance, so .eti, .eix and
    // .etx files all open as entity files.
    consumer.consume(EntityFileType.INSTANCE, EntityFileType.EXT_ETI);
    consumer.consume(EntityFileType.INSTANCE, EntityFileType.EXT_EIX);
    consumer.consume(EntityFileType.INSTANCE, EntityFileType.EXT_ETX);
  }
}
