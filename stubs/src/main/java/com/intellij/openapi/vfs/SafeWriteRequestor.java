// Stand-in for the platform's marker on requestors of VFS writes that should be written safely.
package com.intellij.openapi.vfs;

public interface SafeWriteRequestor {
}
