// Stand-in for the .wsc web-service collection document type: fetched resources and settings.
package gw.internal.schema.gw.xsd.config.webservicecollection;

import gw.internal.schema.SchemaElement;
import gw.internal.schema.gw.xsd.config.webservicecollection.anonymous.elements.WebserviceCollection_Resources;
import gw.internal.schema.gw.xsd.config.webservicecollection.anonymous.elements.WebserviceCollection_Settings;
import gw.xml.XmlElement;

public class WebserviceCollection extends SchemaElement {
    private WebserviceCollection_Resources _resources;
    private WebserviceCollection_Settings _settings;

    public static WebserviceCollection parse(String text) {
        WebserviceCollection collection = new WebserviceCollection();
        collection.read(XmlElement.parse(text));
        return collection;
    }

    protected String elementName() {
        return "webservice-collection";
    }

    protected void read(XmlElement e) {
        _resources = read(new WebserviceCollection_Resources(), child(e, "Resources"));
        _settings = read(new WebserviceCollection_Settings(), child(e, "Settings"));
    }

    protected void write(XmlElement e) {
        add(e, _resources);
        add(e, _settings);
    }

    public WebserviceCollection_Resources Resources() {
        return _resources;
    }

    public void setResources$(WebserviceCollection_Resources resources) {
        _resources = resources;
    }

    public WebserviceCollection_Settings Settings() {
        return _settings;
    }

    public void setSettings$(WebserviceCollection_Settings settings) {
        _settings = settings;
    }
}
