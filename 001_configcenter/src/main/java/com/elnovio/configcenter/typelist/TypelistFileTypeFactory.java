/*
 * Maps each of the three typelist file type singletons to its own extension, tti, ttx and tix,
 * when the IDE asks for file types.
 */
package com.elnovio.configcenter.typelist;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class TypelistFileTypeFactory extends FileTypeFactory {
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    consumer.consume(TTIFileType.INSTANCE, TTIFileType.EXT);
    consumer.consume(TTXFileType.INSTANCE, TTXFileType.EXT);
    consumer.consume(TIXFileType.INSTANCE, TIXFileType.EXT);
  }
}
