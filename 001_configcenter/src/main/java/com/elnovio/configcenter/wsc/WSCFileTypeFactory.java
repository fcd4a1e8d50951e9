/*
 * Registers the WSC file type with the IDE so that files ending in .wsc are associated with it.
 */
package com.elnovio.configcenter.wsc;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class WSCFileTypeFactory extends FileTypeFactory {
  @Override
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    consumer.consume(WSCFileType.INSTANCE, WSCFileType.EXT);
  }
}
