// Stand-in for the platform's handle on a document touched by an undoable action (its file).
package com.intellij.openapi.command.undo;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

public interface DocumentReference {
    DocumentReference[] EMPTY_ARRAY = new DocumentReference[0];

    @Nullable
    VirtualFile getFile();
}
