// Stand-in for the Settings element of a web-service collection.
package gw.internal.schema.gw.xsd.config.webservicecollection.anonymous.elements;

import gw.internal.schema.SchemaElement;
import gw.internal.schema.gw.xsd.config.webservicecollection.Setting;
import gw.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class WebserviceCollection_Settings extends SchemaElement {
    private final List<Setting> _settings = new ArrayList<>();

    protected String elementName() {
        return "Settings";
    }

    protected void read(XmlElement e) {
        for (XmlElement c : e.getChildren()) {
            _settings.add(Setting.parse(c));
        }
    }

    protected void write(XmlElement e) {
        for (Setting s : _settings) {
            add(e, s);
        }
    }

    public List<Setting> Setting() {
        return _settings;
    }
}
