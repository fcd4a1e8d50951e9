// Stand-in for the platform's sink a FileTypeFactory hands its file types and extensions to.
package com.intellij.openapi.fileTypes;

public interface FileTypeConsumer {
    void consume(FileType fileType);

    /** extensions: one or more extensions separated by EXTENSION_DELIMITER. */
    void consume(FileType fileType, String extensions);
}
