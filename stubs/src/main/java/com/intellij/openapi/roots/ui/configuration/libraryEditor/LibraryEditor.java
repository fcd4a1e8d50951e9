// Stand-in for the platform's editable library: its name and roots by kind.
package com.intellij.openapi.roots.ui.configuration.libraryEditor;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

public interface LibraryEditor {
    String getName();

    void setName(String name);

    String[] getUrls(OrderRootType rootType);

    void addRoot(VirtualFile file, OrderRootType rootType);

    void addRoot(String url, OrderRootType rootType);

    void removeRoot(String url, OrderRootType rootType);

    void removeAllRoots();
}
