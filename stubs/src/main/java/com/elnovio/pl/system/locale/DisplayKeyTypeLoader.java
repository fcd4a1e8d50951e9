// Stand-in for the platform's display-key type loader: the type "displaykey" and its groups "displaykey_A_B", read
// from config/locale/<code>/display.properties of every module; a key is a property (a method when its text has {n}).
package com.elnovio.pl.system.locale;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.pl.system.dependency.PLDependencies;
import gw.fs.IFile;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IExceptionInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.RefreshRequest;
import gw.lang.reflect.TypeLoaderBase;
import gw.lang.reflect.java.JavaTypes;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.filesystem.IDEAFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayKeyTypeLoader extends TypeLoaderBase {
    public static final String ROOT = "displaykey";
    private static final Pattern ARG = Pattern.compile("\\{(\\d+)");

    public DisplayKeyTypeLoader(IModule module) {
        super(module);
    }

    /** Adds the display-key loader to the global module (once). */
    public static DisplayKeyTypeLoader initDefault() {
        return addToGlobalModule(DisplayKeyTypeLoader.class, DisplayKeyTypeLoader::new);
    }

    /** "A.B" -> "displaykey_A_B" ("" -> "displaykey"). */
    static String typeName(String group) {
        return group.isEmpty() ? ROOT : ROOT + "_" + group.replace('.', '_');
    }

    @Override
    public IType getType(String name) {
        if (name == null || !name.startsWith(ROOT)) {
            return null;
        }
        Map<String, Entry> keys = readKeys();
        for (String group : groups(keys)) {
            if (typeName(group).equals(name)) {
                return new DisplayKeyType(group, keys);
            }
        }
        return null;
    }

    /** A file or folder under config/locale created, changed or deleted (a locale added, say): the languages read the files again. */
    @Override
    public void refreshedTypes(RefreshRequest request) {
        File changed = request.file == null ? null : request.file.toJavaFile();
        for (File root : changed == null ? Collections.<File>emptyList() : CommonsConfigResourceKeys.LOCALE_DIR.getDirs().getDirs()) {
            if (changed.getAbsolutePath().startsWith(root.getAbsolutePath() + File.separator)
                    && PLDependencies.getLanguages() instanceof LanguagesImpl) {
                ((LanguagesImpl) PLDependencies.getLanguages()).reload();
                return;
            }
        }
    }

    @Override
    public Set<? extends CharSequence> getAllTypeNames() {
        Set<String> names = new LinkedHashSet<>();
        for (String group : groups(readKeys())) {
            names.add(typeName(group));
        }
        return names;
    }

    /** "" and every key prefix that has keys below it. */
    private static Set<String> groups(Map<String, Entry> keys) {
        Set<String> groups = new LinkedHashSet<>();
        groups.add("");
        for (String key : keys.keySet()) {
            for (int dot = key.indexOf('.'); dot > 0; dot = key.indexOf('.', dot + 1)) {
                groups.add(key.substring(0, dot));
            }
        }
        return groups;
    }

    /** Each key with its text and file: of the highest module having it, there of the first locale (by name). */
    private static Map<String, Entry> readKeys() {
        Map<String, Entry> keys = new TreeMap<>();
        for (File root : CommonsConfigResourceKeys.LOCALE_DIR.getDirs().getDirs()) {
            File[] locales = root.listFiles(File::isDirectory);
            Arrays.sort(locales == null ? new File[0] : locales);
            Map<String, Entry> inRoot = new LinkedHashMap<>();
            for (File locale : locales == null ? new File[0] : locales) {
                File file = new File(locale, LanguagesImpl.DISPLAY_PROPERTIES);
                if (file.isFile()) {
                    Properties props = new Properties();
                    try (InputStreamReader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                        props.load(in);
                    } catch (IOException e) {
                        throw new RuntimeException("Cannot read " + file, e);
                    }
                    for (String key : props.stringPropertyNames()) {
                        inRoot.putIfAbsent(key, new Entry(props.getProperty(key), file));
                    }
                }
            }
            keys.putAll(inRoot);
        }
        return keys;
    }

    private static class Entry {
        final String text;
        final File file;

        Entry(String text, File file) {
            this.text = text;
            this.file = file;
        }
    }

    /** The type of a key group: its keys and subgroups as properties, keys with {n} arguments as methods. */
    private class DisplayKeyType implements IType, ITypeInfo {
        private final String _group;
        private final List<IPropertyInfo> _properties = new ArrayList<>();
        private final List<IMethodInfo> _methods = new ArrayList<>();

        DisplayKeyType(String group, Map<String, Entry> keys) {
            _group = group;
            String prefix = group.isEmpty() ? "" : group + ".";
            Set<String> seen = new LinkedHashSet<>();
            for (Map.Entry<String, Entry> e : keys.entrySet()) {
                String key = e.getKey();
                if (!key.startsWith(prefix) || key.length() == prefix.length()) {
                    continue;
                }
                int dot = key.indexOf('.', prefix.length());
                String full = dot < 0 ? key : key.substring(0, dot);
                if (!seen.add(full)) {
                    continue;
                }
                String name = full.substring(prefix.length());
                Entry entry = keys.get(full);
                boolean hasKeysBelow = dot >= 0 || keys.keySet().stream().anyMatch(k -> k.startsWith(full + "."));
                int args = entry == null ? 0 : argCount(entry.text);
                IFile source = new IDEAFile((entry != null ? entry : e.getValue()).file.getAbsolutePath());
                if (args > 0 && !hasKeysBelow) {
                    _methods.add(new Method(name, full, source, this, args));
                } else {
                    IType type = hasKeysBelow ? new DisplayKeyType(full, keys) : JavaTypes.STRING();
                    _properties.add(new Property(name, full, source, this, type, entry == null ? null : entry.text));
                }
            }
        }

        public String getName() {
            return typeName(_group);
        }

        public IType getSupertype() {
            return null;
        }

        public String getDisplayName() {
            return getName();
        }

        public ITypeInfo getTypeInfo() {
            return this;
        }

        public ITypeLoader getTypeLoader() {
            return DisplayKeyTypeLoader.this;
        }

        public List<? extends IPropertyInfo> getProperties() {
            return _properties;
        }

        public IPropertyInfo getProperty(CharSequence propName) {
            for (IPropertyInfo p : _properties) {
                if (p.getName().contentEquals(propName)) {
                    return p;
                }
            }
            return null;
        }

        public List<? extends IMethodInfo> getMethods() {
            return _methods;
        }

        public List<IAnnotationInfo> getAnnotationsOfType(IType type) {
            return Collections.emptyList();
        }

        public boolean hasAnnotation(IType type) {
            return false;
        }

        public IType getOwnersType() {
            return this;
        }
    }

    private static int argCount(String text) {
        int count = 0;
        Matcher m = ARG.matcher(text);
        while (m.find()) {
            count = Math.max(count, Integer.parseInt(m.group(1)) + 1);
        }
        return count;
    }

    private static class Property extends DisplayKeyProperty {
        private final String _name;
        private final IType _owner;
        private final IType _type;
        private final String _text;

        Property(String name, String entryName, IFile source, IType owner, IType type, String text) {
            super(entryName, source);
            _name = name;
            _owner = owner;
            _type = type;
            _text = text;
        }

        public String getName() {
            return _name;
        }

        public IType getOwnersType() {
            return _owner;
        }

        public IType getFeatureType() {
            return _type;
        }

        /** The key's text (a group: its type). */
        public IPropertyAccessor getAccessor() {
            return new IPropertyAccessor() {
                public Object getValue(Object ctx) {
                    return _text != null ? _text : _type;
                }

                public void setValue(Object ctx, Object value) {
                    throw new UnsupportedOperationException("display keys are read-only");
                }
            };
        }

        public boolean isReadable() {
            return true;
        }

        public boolean isWritable() {
            return false;
        }

        @Override
        public boolean isStatic() {
            return true;
        }
    }

    private static class Method extends DisplayKeyMethod {
        private final String _name;
        private final IType _owner;
        private final IParameterInfo[] _parameters;

        Method(String name, String entryName, IFile source, IType owner, int args) {
            super(entryName, source);
            _name = name;
            _owner = owner;
            _parameters = new IParameterInfo[args];
            for (int i = 0; i < args; i++) {
                String argName = "arg" + i;
                _parameters[i] = new IParameterInfo() {
                    public IType getFeatureType() {
                        return JavaTypes.OBJECT();
                    }

                    public String getName() {
                        return argName;
                    }

                    public IType getOwnersType() {
                        return _owner;
                    }
                };
            }
        }

        public String getName() {
            return _name;
        }

        public IType getOwnersType() {
            return _owner;
        }

        public IParameterInfo[] getParameters() {
            return _parameters;
        }

        public IType getReturnType() {
            return JavaTypes.STRING();
        }

        public List<IExceptionInfo> getExceptions() {
            return Collections.emptyList();
        }
    }
}
