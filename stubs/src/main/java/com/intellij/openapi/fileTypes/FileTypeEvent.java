// Stand-in for the platform's event telling that the registered file types changed.
package com.intellij.openapi.fileTypes;

import java.util.EventObject;

public class FileTypeEvent extends EventObject {
    public FileTypeEvent(Object source) {
        super(source);
    }
}
