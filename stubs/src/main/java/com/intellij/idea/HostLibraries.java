// Stands in for the IDE's project library table: libraries by name, created through the table's modifiable model
// and kept in memory.
package com.intellij.idea;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class HostLibraries extends LibraryTablesRegistrar {
    private final LibraryTable myProjectTable = table();

    @Override
    public LibraryTable getLibraryTable() {
        return null;
    }

    @Override
    public LibraryTable getLibraryTable(Project project) {
        return myProjectTable;
    }

    @Override
    public LibraryTable getLibraryTableByLevel(String level, Project project) {
        return PROJECT_LEVEL.equals(level) ? myProjectTable : null;
    }

    @Override
    public void registerLibraryTable(LibraryTable table) {
    }

    @Override
    public List<LibraryTable> getCustomLibraryTables() {
        return Collections.emptyList();
    }

    private static LibraryTable table() {
        List<Library> libraries = new ArrayList<>();
        return HostModules.proxy(LibraryTable.class, (n, a) -> {
            switch (n) {
                case "getModifiableModel":
                    return model(libraries);
                default:
                    return libraries(libraries, n, a);
            }
        });
    }

    /** A copy of the table's libraries; its commit puts the copy in the table. */
    private static LibraryTable.ModifiableModel model(List<Library> table) {
        List<Library> libraries = new ArrayList<>(table);
        return HostModules.proxy(LibraryTable.ModifiableModel.class, (n, a) -> {
            switch (n) {
                case "createLibrary":
                    LibraryEx library = HostModules.Roots.library((String) a[0]);
                    if (a.length > 1 && a[1] != null) {
                        library.getModifiableModel().setKind((PersistentLibraryKind<?>) a[1]);
                        library.getModifiableModel().setProperties(((PersistentLibraryKind<?>) a[1]).createDefaultProperties());
                    }
                    libraries.add(library);
                    return library;
                case "commit":
                    table.clear();
                    table.addAll(libraries);
                    return null;
                default:
                    return libraries(libraries, n, a);
            }
        });
    }

    /** A library table's answers over its libraries (the project's and a module's table). */
    static Object libraries(List<Library> libraries, String name, Object[] args) {
        switch (name) {
            case "getLibraries":
                return libraries.toArray(Library.EMPTY_ARRAY);
            case "getLibraryByName":
                return libraries.stream().filter(l -> args[0].equals(l.getName())).findFirst().orElse(null);
            default:
                return HostModules.NONE;
        }
    }
}
