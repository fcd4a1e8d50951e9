// Stand-in for the XML library's handle on a loaded schema; nothing reads its namespace or source back, so it keeps neither.
package gw.xml;

import java.net.URL;

public class XmlSchemaAccess {
    public XmlSchemaAccess(String namespace, URL source) {
    }
}
