// Stand-in for the script runtime's WSDL type loader: for each .wsdl file under the roots of its module (and the
// modules it depends on) a type per service (<namespace>.<Service>) and per port (<namespace>.<Service>.<Port>),
// in the file's schema namespace; read again when the schemas are refreshed or a .wsdl file changes.
package gw.internal.xml.ws;

import com.elnovio.commons.entity.type2.MetadataTypeInfo;
import gw.fs.IDirectory;
import gw.internal.xml.xsd.typeprovider.IWsdlPortTypeData;
import gw.internal.xml.xsd.typeprovider.XmlSchemaIndex;
import gw.internal.xml.xsd.typeprovider.XmlSchemaResourceTypeLoaderBase;
import gw.internal.xml.xsd.typeprovider.schema.WsdlPort;
import gw.internal.xml.xsd.typeprovider.schema.WsdlService;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.RefreshRequest;
import gw.lang.reflect.module.IModule;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class WsdlTypeLoader extends XmlSchemaResourceTypeLoaderBase {
    public static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

    private volatile Map<String, IType> _types;
    private volatile List<File> _roots;

    public WsdlTypeLoader(IModule module) {
        super(module);
    }

    /** The types of the WSDL files under the roots, read again when the roots are others than last time. */
    private Map<String, IType> types() {
        List<File> roots = new ArrayList<>();
        for (IModule m : getModule().getModuleTraversalList()) {
            for (IDirectory root : m.getRoots()) {
                if (root.toJavaFile() != null) {
                    roots.add(root.toJavaFile());
                }
            }
        }
        Map<String, IType> types = _types;
        if (types == null || !roots.equals(_roots)) {
            types = new LinkedHashMap<>();
            for (File root : roots) {
                collect(root, types);
            }
            _roots = roots;
            _types = types;
        }
        return types;
    }

    private void collect(File dir, Map<String, IType> types) {
        File[] children = dir.listFiles();
        Arrays.sort(children == null ? new File[0] : children);
        for (File f : children == null ? new File[0] : children) {
            if (f.isDirectory() && !f.getName().startsWith(".")) {
                collect(f, types);
            } else if (f.getName().endsWith(".wsdl")) {
                read(f, types);
            }
        }
    }

    /** The services and ports of the file; a file that is not readable WSDL gives none. */
    private void read(File file, Map<String, IType> types) {
        Element definitions;
        String namespace;
        try {
            namespace = XmlSchemaIndex.getGosuNamespace(file.getCanonicalFile().toURI().toURL(), getModule());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            definitions = factory.newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            return;
        }
        String target = definitions.getAttribute("targetNamespace");
        NodeList services = definitions.getElementsByTagNameNS(WSDL_NS, "service");
        for (int i = 0; i < services.getLength(); i++) {
            Element s = (Element) services.item(i);
            WsdlService service = new WsdlService(new QName(target, s.getAttribute("name")));
            String serviceType = namespace + "." + s.getAttribute("name");
            types.put(serviceType, new WsdlType(serviceType, service, null));
            NodeList ports = s.getElementsByTagNameNS(WSDL_NS, "port");
            for (int j = 0; j < ports.getLength(); j++) {
                Element p = (Element) ports.item(j);
                NodeList addresses = p.getElementsByTagNameNS("*", "address");
                String location = addresses.getLength() == 0 ? null : ((Element) addresses.item(0)).getAttribute("location");
                WsdlPort port = new WsdlPort(service, new QName(target, p.getAttribute("name")), location);
                String portType = serviceType + "." + p.getAttribute("name");
                types.put(portType, new WsdlType(portType, service, port));
            }
        }
    }

    public IType getType(String fullyQualifiedName) {
        return types().get(fullyQualifiedName);
    }

    @Override
    public Set<? extends CharSequence> getAllTypeNames() {
        return types().keySet();
    }

    @Override
    public void refreshedTypes(RefreshRequest request) {
        if (request.file != null && request.file.getName().endsWith(".wsdl")) {
            _types = null;
        }
    }

    @Override
    public void refreshed() {
        _types = null;
    }

    /** A service (no port) or one of its ports. */
    private class WsdlType implements IType, IWsdlPortTypeData {
        private final String _name;
        private final WsdlService _service;
        private final WsdlPort _port;

        WsdlType(String name, WsdlService service, WsdlPort port) {
            _name = name;
            _service = service;
            _port = port;
        }

        public String getName() {
            return _name;
        }

        public IType getSupertype() {
            return null;
        }

        public ITypeInfo getTypeInfo() { // no operations or schema types are read here: no features
            return new MetadataTypeInfo(this, Collections.emptyList(), Collections.emptyList());
        }

        public ITypeLoader getTypeLoader() {
            return WsdlTypeLoader.this;
        }

        public boolean isService() {
            return _port == null;
        }

        public WsdlPort getWsdlDefPort() {
            return _port;
        }

        @Override
        public String toString() {
            return _name + " (" + _service.getQName() + ")";
        }
    }
}
