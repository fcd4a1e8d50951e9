/*
 * When the IDE asks factories for file types, registers the single plugin file type under its
 * "gwp" extension.
 */
package com.elnovio.configcenter.plugins;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class PluginFileTypeFactory extends FileTypeFactory {
  @Override
  public void createFileTypes(@NotNull FileTypeConsumer fileTypeConsumer) {
    fileTypeConsumer.consume(PluginFileType.INSTANCE, PluginFileType.EXT);
  }
}
