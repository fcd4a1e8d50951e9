// Stand-in for the web-service collection's ConfigurationProvider setting: the provider's type name.
package gw.internal.schema.gw.xsd.config.webservicecollection;

import gw.xml.XmlElement;

public class ConfigurationProvider extends Setting {
    private String _typeName;

    protected String elementName() {
        return "ConfigurationProvider";
    }

    @Override
    protected void read(XmlElement e) {
        super.read(e);
        _typeName = attr(e, "typeName");
    }

    @Override
    protected void write(XmlElement e) {
        super.write(e);
        attr(e, "typeName", _typeName);
    }

    public String TypeName() {
        return _typeName;
    }

    public void setTypeName$(String typeName) {
        _typeName = typeName;
    }
}
