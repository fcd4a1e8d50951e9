// Stand-in for the index of one XML schema known to the type system: its script namespace
// and the types of that namespace. Indexes are kept per namespace.
package gw.internal.xml.xsd.typeprovider;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.xml.XmlSchemaAccess;

import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class XmlSchemaIndex<T> {
    private static final Map<String, XmlSchemaIndex<?>> BY_NAMESPACE = new ConcurrentHashMap<>();

    private final String _namespace;

    public XmlSchemaIndex(String namespace) {
        _namespace = namespace;
    }

    /** The index of the namespace, made on first use. */
    static XmlSchemaIndex<?> forNamespace(String namespace) {
        return BY_NAMESPACE.computeIfAbsent(namespace, XmlSchemaIndex::new);
    }

    static void clear() {
        BY_NAMESPACE.clear();
    }

    /** The namespace of the schema at the URL: its path under the module's roots, extension dropped, '/' as '.'. */
    public static String getGosuNamespaceWithoutNormalization(URL url, IModule module) {
        String resource = module.getFileRepository().getResourceName(url);
        if (resource == null) {
            String path = url.getPath();
            resource = path.substring(path.lastIndexOf('/') + 1);
        }
        int dot = resource.lastIndexOf('.');
        return (dot > 0 ? resource.substring(0, dot) : resource).replace('/', '.');
    }

    /** The namespace made of valid lower-case identifiers (the resource name is not needed for that). */
    public static String normalizeSchemaNamespace(String namespace, String resourceName) {
        StringBuilder sb = new StringBuilder();
        for (String part : namespace.split("\\.")) {
            if (part.isEmpty()) {
                continue;
            }
            StringBuilder p = new StringBuilder();
            for (char c : part.toLowerCase().toCharArray()) {
                p.append(Character.isJavaIdentifierPart(c) ? c : '_');
            }
            if (!Character.isJavaIdentifierStart(p.charAt(0))) {
                p.insert(0, '_');
            }
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(p);
        }
        return sb.toString();
    }

    public static String getGosuNamespace(URL url, IModule module) {
        return normalizeSchemaNamespace(getGosuNamespaceWithoutNormalization(url, module), module.getFileRepository().getResourceName(url));
    }

    /** The index of the schema file at the resource path (under a module root), or null when it is no schema. */
    public static XmlSchemaIndex<?> getSchemaIndexForFilePath(String resourceName) {
        if (resourceName == null || !(resourceName.endsWith(".xsd") || resourceName.endsWith(".wsdl"))) {
            return null;
        }
        String namespace = normalizeSchemaNamespace(resourceName.substring(0, resourceName.lastIndexOf('.')).replace('/', '.'), resourceName);
        return forNamespace(namespace);
    }

    /** The names of the types of this schema's namespace the type system knows (filter: a name prefix, or null). */
    public Set<String> getAllTypeNames(String filter) {
        Set<String> names = new TreeSet<>();
        String prefix = _namespace + ".";
        for (CharSequence name : TypeSystem.getAllTypeNames()) {
            String n = name.toString();
            if (n.startsWith(prefix) && (filter == null || n.startsWith(filter))) {
                names.add(n);
            }
        }
        return names;
    }

    public XmlSchemaAccess getXmlSchemaAccess() {
        return new XmlSchemaAccess(_namespace, null);
    }
}
