// Stand-in for the platform's file type factory extension: registers file types and their extensions.
package com.intellij.openapi.fileTypes;

public abstract class FileTypeFactory {
    public abstract void createFileTypes(FileTypeConsumer consumer);
}
