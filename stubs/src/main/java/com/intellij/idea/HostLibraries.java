// Stands in for the IDE's project library table: libraries by name, created through the table's modifiable model,
// read from the project's .idea/libraries files and written there, one file a library, when the model commits (a
// removed library's file deleted).
package com.intellij.idea;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the platform's registrar, which also serves an application-level table and any registered
 * custom tables, this one builds only a project table, on first request, and answers null or empty
 * for everything else.
 */
final class HostLibraries extends LibraryTablesRegistrar {
    private LibraryTable myProjectTable;

    @Override
    public LibraryTable getLibraryTable() {
        return null;
    }

    @Override
    public synchronized LibraryTable getLibraryTable(Project project) {
        if (myProjectTable == null) {
            // The table is built for whichever project asks first and is then returned for every
            // project, where the platform keeps one table per project.
            myProjectTable = table(new File(project.getBasePath(), ".idea/libraries"), project.getBasePath());
        }
        return myProjectTable;
    }

    @Override
    public LibraryTable getLibraryTableByLevel(String level, Project project) {
        // The application level gives null here, where the platform returns its global library
        // table.
        return PROJECT_LEVEL.equals(level) ? getLibraryTable(project) : null;
    }

    /**
     * The table passed in is ignored, so it never appears among the custom tables.
     */
    @Override
    public void registerLibraryTable(LibraryTable table) {
    }

    @Override
    public List<LibraryTable> getCustomLibraryTables() {
        return Collections.emptyList();
    }

    /** The libraries of the folder's files ($PROJECT_DIR$ standing for the project's folder). */
    private static LibraryTable table(File folder, String projectDir) {
        List<Library> libraries = new ArrayList<>();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".xml"));
        for (File file : files == null ? new File[0] : files) {
            Main.run("read " + file, () -> libraries.add(HostModules.readLibrary((Element) DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(file).getElementsByTagName("library").item(0), "$PROJECT_DIR$", projectDir)));
        }
        return HostModules.proxy(LibraryTable.class, (n, a) -> {
            switch (n) {
                case "getModifiableModel":
                    return model(libraries, folder, projectDir);
                default:
                    return libraries(libraries, n, a);
            }
        });
    }

    /** A copy of the table's libraries; its commit puts the copy in the table and writes each library's file. */
    private static LibraryTable.ModifiableModel model(List<Library> table, File folder, String projectDir) {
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
                case "removeLibrary":
                    libraries.remove(a[0]);
                    return null;
                case "commit":
                    for (Library gone : table) {
                        VirtualFile file = libraries.contains(gone) ? null
                                : LocalFileSystem.getInstance().findFileByIoFile(file(folder, gone));
                        if (file != null) {
                            Main.run("delete " + file.getPath(), () -> WriteAction.run(() -> file.delete(HostLibraries.class)));
                        }
                    }
                    table.clear();
                    table.addAll(libraries);
                    for (Library kept : table) {
                        org.jdom.Element component = new org.jdom.Element("component").setAttribute("name", "libraryTable")
                                .addContent(HostModules.libraryElement((LibraryEx) kept, "$PROJECT_DIR$", projectDir));
                        HostModules.write(file(folder, kept),
                                JDOMUtil.writeDocument(new org.jdom.Document(component), "\n"));
                    }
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

    /** The library's file in the folder. */
    private static File file(File folder, Library library) {
        return new File(folder, FileUtil.sanitizeFileName(library.getName()) + ".xml");
    }
}
