// Stand-in for the platform's type loader of PCF types: pcf.Id (and pcf.Id_mode) for every top-level PCF element,
// with the element's variables and requires as properties and its <Code> functions as methods.
package com.elnovio.pl.web.config.metadata;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.PCFDFSMethodInfo;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.PCFPropertyInfo;
import com.elnovio.pl.web.config.SectionWidgetConfig;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import com.elnovio.pl.web.schema.current.CodeNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.symbol.VariableTypeConfig;
import gw.fs.IFile;
import gw.fs.IResource;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IFileBasedType;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.RefreshKind;
import gw.lang.reflect.RefreshRequest;
import gw.lang.reflect.TypeLoaderBase;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves PCF types by name: getType builds a PCFType from the PCF service's config for a name and
 * caches it. It returns null when that name's file failed to parse or when the service has no
 * config for it. Names come from a file name, or else from an element's id plus its first mode.
 * getAllTypeNames lists pcf.Id and pcf.Id_mode for each mode found in the service's node map. A
 * PCFType builds its type info once, on first request and under its lock: properties come from
 * variable configs and require nodes, and methods from function names that the regex finds in Code
 * text. Both refresh callbacks clear the cache after passing the change to the PCF service, so
 * types are rebuilt on the next lookup.
 */
public class PCF2TypeLoader extends TypeLoaderBase {
    public static final String PCF_FQN_PREFIX = "pcf";

    private static final Pattern FUNCTION = Pattern.compile("\\bfunction\\s+([A-Za-z_$][\\w$]*)\\s*\\(");

    private final Map<String, PCFType> _types = new ConcurrentHashMap<String, PCFType>();

    public PCF2TypeLoader(IModule module) {
        super(module);
    }

    /** Adds the PCF loader to the global module (once). */
    public static PCF2TypeLoader initDefault() {
        return addToGlobalModule(PCF2TypeLoader.class, PCF2TypeLoader::new);
    }

    public IType getType(String fullyQualifiedName) {
        PCFType type = _types.get(fullyQualifiedName);
        if (type == null) {
            if (PLDependencies.getPCFService().getPCFNodeMap().getFailure(fullyQualifiedName) != null) {
                return null; // a file that could not be read gives no type; Make reports it
            }
            PCFElementConfig config = PLDependencies.getPCFService().getConfig(fullyQualifiedName);
            if (config == null) {
                return null;
            }
            type = new PCFType(this, fullyQualifiedName, config);
            _types.put(fullyQualifiedName, type);
        }
        return type;
    }

    /** pcf.Id for every top-level element id, and pcf.Id_mode for each mode of a modal one. */
    @Override
    public Set<? extends CharSequence> getAllTypeNames() {
        Set<String> names = new LinkedHashSet<String>();
        PCFNodeMap map = PLDependencies.getPCFService().getPCFNodeMap();
        for (String id : map.getAllIds()) {
            names.add(PCF_FQN_PREFIX + "." + id);
            for (PLXMLNode node : map.getNodesByID(id)) {
                String modes = node.getAttributeValue("mode");
                if (modes != null) {
                    for (String mode : modes.split("[|,]")) {
                        names.add(PCF_FQN_PREFIX + "." + id + "_" + mode.trim());
                    }
                }
            }
        }
        return names;
    }

    /** Foo.pcf gives pcf.Foo, Foo.Edit.pcf gives pcf.Foo_Edit. */
    @Override
    public String[] getTypesForFile(IResource resource) {
        String name = getTypeNameForFile(resource.getName());
        return name == null ? new String[0] : new String[] {name};
    }

    /** The type of a .pcf file name (Foo.Edit.pcf gives pcf.Foo_Edit); null for other files. */
    public static String getTypeNameForFile(String fileName) {
        if (fileName == null || !fileName.endsWith(".pcf")) {
            return null;
        }
        return PCF_FQN_PREFIX + "." + fileName.substring(0, fileName.length() - 4).replace('.', '_');
    }

    /**
     * The type of a top-level element: named after its file when it was read from one, else pcf.Id
     * (pcf.Id_mode with the first of its modes).
     */
    public static String getTypeName(PLXMLNode topElement) {
        if (topElement.getLocation() != null && topElement.getLocation().getFile() != null) {
            String name = getTypeNameForFile(topElement.getLocation().getFile().getName());
            if (name != null) {
                return name;
            }
        }
        String name = PCF_FQN_PREFIX + "." + topElement.getAttributeValue("id");
        String modes = topElement.getAttributeValue("mode");
        return modes == null || modes.trim().isEmpty() ? name : name + "_" + modes.split("[|,]")[0].trim();
    }

    /**
     * A changed, created or deleted .pcf file is read again into the PCF service's node map; a renamed or moved one
     * comes as its old path deleted (dropped from the map) and its new path created (loaded).
     */
    @Override
    public void refreshedTypes(RefreshRequest request) {
        if (request.file != null && request.file.getName().endsWith(".pcf") && request.file.toJavaFile() != null) {
            PLDependencies.getPCFService().fileChanged(request.file.toJavaFile(), request.kind == RefreshKind.DELETION);
        }
        _types.clear();
    }

    @Override
    public void refreshed() {
        PLDependencies.getPCFService().refresh();
        _types.clear();
    }

    static class PCFType implements IPCFType, IFileBasedType {
        private final ITypeLoader _loader;
        private final String _name;
        private final PCFElementConfig _config;
        private PCFTypeInfo _typeInfo;

        PCFType(ITypeLoader loader, String name, PCFElementConfig config) {
            _loader = loader;
            _name = name;
            _config = config;
        }

        public PCFElementConfig getConfig() {
            return _config;
        }

        public String getName() {
            return _name;
        }

        public IType getSupertype() {
            return null;
        }

        public synchronized ITypeInfo getTypeInfo() {
            if (_typeInfo == null) {
                _typeInfo = new PCFTypeInfo(this);
            }
            return _typeInfo;
        }

        public ITypeLoader getTypeLoader() {
            return _loader;
        }

        /** The .pcf file the element was read from; for the base type of a moded page, the files of its modes. */
        public IFile[] getSourceFiles() {
            List<IFile> files = new ArrayList<IFile>();
            for (PCFElementConfig config : _config.isModalBaseClass()
                    ? ((SectionWidgetConfig) _config).getConfigsForAllModes() : Collections.singletonList(_config)) {
                gw.xml.FileNameAndLineNumber location = config.getXMLNode() == null ? null : config.getXMLNode().getLocation();
                IFile file = location == null ? null : location.getIFile();
                if (file != null) {
                    files.add(file);
                }
            }
            return files.toArray(new IFile[0]);
        }

        @Override
        public String toString() {
            return _name;
        }
    }

    static class PCFTypeInfo implements ITypeInfo {
        private final PCFType _owner;
        private final List<IPropertyInfo> _properties = new ArrayList<IPropertyInfo>();
        private final List<IMethodInfo> _methods = new ArrayList<IMethodInfo>();

        PCFTypeInfo(PCFType owner) {
            _owner = owner;
            for (PCFElementConfig child : owner.getConfig().getChildren()) {
                if (child instanceof VariableTypeConfig) {
                    VariableTypeConfig var = (VariableTypeConfig) child;
                    _properties.add(new PCFPropertyInfo(owner, var.getName(), var.getType()));
                } else if (child.getXMLNode() instanceof RequireNode) {
                    PLXMLNode require = child.getXMLNode();
                    String typeName = require.getAttributeValue("type");
                    _properties.add(new PCFPropertyInfo(owner, require.getAttributeValue("name"),
                        typeName == null ? null : TypeSystem.getByFullNameIfValid(typeName)));
                } else if (child.getXMLNode() instanceof CodeNode && child.getXMLNode().getText() != null) {
                    Matcher m = FUNCTION.matcher(child.getXMLNode().getText());
                    while (m.find()) {
                        _methods.add(new PCFDFSMethodInfo(owner, m.group(1), null));
                    }
                }
            }
        }

        public String getName() {
            return _owner.getName();
        }

        public IType getOwnersType() {
            return _owner;
        }

        public List<? extends IPropertyInfo> getProperties() {
            return _properties;
        }

        public IPropertyInfo getProperty(CharSequence propName) {
            for (IPropertyInfo p : _properties) {
                if (p.getName() != null && p.getName().contentEquals(propName)) {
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
    }
}
