// Stand-in for the platform's entity-name type loader: the type displayname.<Entity> of each entity names file
// (config/displaynames/<Entity>.en), the visible (highest module's) copy.
package com.elnovio.pl.system.entity.displayName;

import com.elnovio.pl.system.dependency.PLDependencies;
import gw.fs.IResource;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeLoaderBase;
import gw.lang.reflect.module.IModule;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class DisplayNameTypeLoader extends TypeLoaderBase {
    public static final String PACKAGE = "displayname";

    public DisplayNameTypeLoader(IModule module) {
        super(module);
    }

    /** Adds the entity-name loader to the global module (once). */
    public static DisplayNameTypeLoader initDefault() {
        return addToGlobalModule(DisplayNameTypeLoader.class, DisplayNameTypeLoader::new);
    }

    @Override
    public IType getType(String fullyQualifiedName) {
        if (fullyQualifiedName == null || !fullyQualifiedName.startsWith(PACKAGE + ".")) {
            return null;
        }
        File file = PLDependencies.getDisplayNamesLoader().getFile(fullyQualifiedName.substring(PACKAGE.length() + 1));
        return file == null ? null : new FileType(fullyQualifiedName, file, this);
    }

    @Override
    public Set<? extends CharSequence> getAllTypeNames() {
        Set<String> names = new LinkedHashSet<>();
        for (String entity : PLDependencies.getDisplayNamesLoader().getEntityNames()) {
            names.add(PACKAGE + "." + entity);
        }
        return names;
    }

    @Override
    public String[] getTypesForFile(IResource resource) {
        File file = resource == null ? null : resource.toJavaFile();
        if (file == null || !file.getName().endsWith(DisplayNamesLoaderImpl.DISPLAYNAMES_FILE_EXTENSION)) {
            return new String[0];
        }
        String entity = file.getName().substring(0, file.getName().length() - DisplayNamesLoaderImpl.DISPLAYNAMES_FILE_EXTENSION.length());
        File visible = PLDependencies.getDisplayNamesLoader().getFile(entity);
        return visible != null && visible.getAbsoluteFile().equals(file.getAbsoluteFile()) ? new String[]{PACKAGE + "." + entity} : new String[0];
    }
}
