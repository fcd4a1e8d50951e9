// Stand-in for the XML library's parse options: schemas to know besides the document's own.
package gw.xml;

import java.util.ArrayList;
import java.util.List;

public class XmlParseOptions {
    private List<XmlSchemaAccess> _additionalSchemas = new ArrayList<>();

    public List<XmlSchemaAccess> getAdditionalSchemas() {
        return _additionalSchemas;
    }

    public void setAdditionalSchemas(List<XmlSchemaAccess> schemas) {
        _additionalSchemas = schemas == null ? new ArrayList<>() : schemas;
    }
}
