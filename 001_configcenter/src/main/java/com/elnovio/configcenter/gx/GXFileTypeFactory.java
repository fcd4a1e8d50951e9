/*
 * Gives the IDE the GX file type together with the "gx" extension, so files with that extension
 * get this type.
 */
package com.elnovio.configcenter.gx;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class GXFileTypeFactory extends FileTypeFactory
{
  public void createFileTypes( @NotNull final FileTypeConsumer fileTypeConsumer )
  {
    fileTypeConsumer.consume(GXFileType.INSTANCE, GXFileType.EXT);
  }
}
