// Stand-in for the Resources element of a web-service collection.
package gw.internal.schema.gw.xsd.config.webservicecollection.anonymous.elements;

import gw.internal.schema.SchemaElement;
import gw.internal.schema.gw.xsd.config.webservicecollection.Resource;
import gw.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class WebserviceCollection_Resources extends SchemaElement {
    private final List<Resource> _resources = new ArrayList<>();

    protected String elementName() {
        return "Resources";
    }

    protected void read(XmlElement e) {
        for (XmlElement c : e.getChildren()) {
            if (c.getQName().getLocalPart().equals("Resource")) {
                _resources.add(read(new Resource(), c));
            }
        }
    }

    protected void write(XmlElement e) {
        for (Resource r : _resources) {
            add(e, r);
        }
    }

    public List<Resource> Resource() {
        return _resources;
    }
}
