/*
 * Registers the RPCE file type singleton with the IDE under the EXT extension, so files ending in
 * .rws get that type.
 */
package com.elnovio.configcenter.rpce;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class RPCEFileTypeFactory extends FileTypeFactory
{
  public void createFileTypes(@NotNull FileTypeConsumer consumer)
  {
    consumer.consume(RPCEFileType.INSTANCE, RPCEFileType.EXT);
  }

}
