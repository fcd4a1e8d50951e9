// Stand-in for the platform's file type factory extension: registers file types and their extensions.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class FileTypeFactory {
    public static final ExtensionPointName<FileTypeFactory> FILE_TYPE_FACTORY_EP = ExtensionPointName.create("com.intellij.fileTypeFactory");

    public abstract void createFileTypes(FileTypeConsumer consumer);
}
