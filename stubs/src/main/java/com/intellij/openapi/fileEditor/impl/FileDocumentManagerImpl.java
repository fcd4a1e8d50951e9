// Stand-in for the platform's file document manager implementation type; the instance itself is the environment's FileDocumentManager.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.fileEditor.FileDocumentManager;

public abstract class FileDocumentManagerImpl extends FileDocumentManager {
}
