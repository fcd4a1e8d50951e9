// Stand-in for one fetched resource (by URL) of a web-service collection.
package gw.internal.schema.gw.xsd.config.webservicecollection;

import gw.internal.schema.SchemaElement;
import gw.xml.XmlElement;

public class Resource extends SchemaElement {
    private String _url;

    protected String elementName() {
        return "Resource";
    }

    protected void read(XmlElement e) {
        _url = attr(e, "url");
    }

    protected void write(XmlElement e) {
        attr(e, "url", _url);
    }

    public String Url() {
        return _url;
    }

    public void setUrl$(String url) {
        _url = url;
    }
}
