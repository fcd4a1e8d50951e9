/*
 * Registers the shared PCFFileType with the IDE for every file whose extension is "pcf".
 */
package com.elnovio.configcenter.pcf;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class PCFFileTypeFactory extends FileTypeFactory {
  @Override
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    consumer.consume(PCFFileType.INSTANCE, PCFFileType.EXT);
  }
}
