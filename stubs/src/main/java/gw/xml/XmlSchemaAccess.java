// Stand-in for the XML library's handle on a loaded schema (its target namespace and source).
package gw.xml;

import java.net.URL;

public class XmlSchemaAccess {
    private final String _namespace;
    private final URL _source;

    public XmlSchemaAccess(String namespace, URL source) {
        _namespace = namespace;
        _source = source;
    }

    public String getNamespace() {
        return _namespace;
    }

    public URL getSource() {
        return _source;
    }
}
