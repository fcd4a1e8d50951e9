// Stand-in for the platform's GX model type loader: the .gx files under the roots of its module (and the
// modules it depends on); a model's name is its path from the root with dots, without the extension.
package com.elnovio.commons.system.gx;

import gw.config.CommonServices;
import gw.fs.IDirectory;
import gw.fs.IResource;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeLoaderBase;
import gw.lang.reflect.module.IModule;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GXTypeLoader extends TypeLoaderBase {
    public static final String EXTENSION = ".gx";

    public GXTypeLoader(IModule module) {
        super(module);
    }

    /** Adds the GX loader to the global module (once). */
    public static GXTypeLoader initDefault() {
        return addToGlobalModule(GXTypeLoader.class, GXTypeLoader::new);
    }

    /** The .gx files by model name. */
    private Map<String, File> files() {
        Map<String, File> files = new LinkedHashMap<>();
        IModule module = getModule();
        if (module == null) {
            return files;
        }
        for (IModule m : module.getModuleTraversalList()) {
            for (IDirectory root : m.getRoots()) {
                File dir = root.toJavaFile();
                if (dir != null) {
                    collect(dir, "", files);
                }
            }
        }
        return files;
    }

    private static void collect(File dir, String prefix, Map<String, File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    collect(f, prefix + f.getName() + ".", files);
                }
            } else if (f.getName().endsWith(EXTENSION)) {
                files.putIfAbsent(prefix + f.getName().substring(0, f.getName().length() - EXTENSION.length()), f);
            }
        }
    }

    public List<GXModellerXMLModel> getAllGXModels() {
        List<GXModellerXMLModel> models = new ArrayList<>();
        for (Map.Entry<String, File> e : files().entrySet()) {
            models.add(new GXModellerXMLModel(e.getKey(), CommonServices.getFileSystem().getIFile(e.getValue()), getModule()));
        }
        return models;
    }

    /** The model of that name (or whose last name part is that name), or null. */
    public GXModellerXMLModel getGXModel(String name) {
        for (Map.Entry<String, File> e : files().entrySet()) {
            String key = e.getKey();
            if (key.equals(name) || key.endsWith("." + name)) {
                return new GXModellerXMLModel(key, CommonServices.getFileSystem().getIFile(e.getValue()), getModule());
            }
        }
        return null;
    }

    /** GX models are not types of their own here: the type system answers them through their root types. */
    @Override
    public IType getType(String fullyQualifiedName) {
        return null;
    }

    @Override
    public Set<? extends CharSequence> getAllTypeNames() {
        return new LinkedHashSet<>(files().keySet());
    }

    @Override
    public String[] getTypesForFile(IResource resource) {
        File f = resource == null ? null : resource.toJavaFile();
        if (f != null) {
            for (Map.Entry<String, File> e : files().entrySet()) {
                if (e.getValue().equals(f)) {
                    return new String[]{e.getKey()};
                }
            }
        }
        return new String[0];
    }
}
