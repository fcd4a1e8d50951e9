// Stand-in for the XML library's parse options; nothing reads the additional schemas set on it, so it keeps none.
package gw.xml;

import java.util.List;

public class XmlParseOptions {
    public void setAdditionalSchemas(List<XmlSchemaAccess> schemas) {
    }
}
