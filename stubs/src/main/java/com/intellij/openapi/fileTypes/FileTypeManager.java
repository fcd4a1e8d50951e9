// Stand-in for the platform's file type manager type; only its change topic is used here.
package com.intellij.openapi.fileTypes;

import com.intellij.util.messages.Topic;

public abstract class FileTypeManager extends FileTypeRegistry {
    public static final Topic<FileTypeListener> TOPIC = new Topic<>("File types change", FileTypeListener.class);
}
