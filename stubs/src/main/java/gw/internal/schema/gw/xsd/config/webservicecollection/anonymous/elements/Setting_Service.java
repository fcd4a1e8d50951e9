// Stand-in for the service/port element of a web-service collection setting.
package gw.internal.schema.gw.xsd.config.webservicecollection.anonymous.elements;

import gw.internal.schema.SchemaElement;
import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class Setting_Service extends SchemaElement {
    private QName _serviceName;
    private QName _portName;

    protected String elementName() {
        return "Service";
    }

    protected void read(XmlElement e) {
        _serviceName = qname(attr(e, "serviceName"));
        _portName = qname(attr(e, "portName"));
    }

    protected void write(XmlElement e) {
        attr(e, "serviceName", _serviceName);
        attr(e, "portName", _portName);
    }

    public QName ServiceName() {
        return _serviceName;
    }

    public void setServiceName$(QName name) {
        _serviceName = name;
    }

    public QName PortName() {
        return _portName;
    }

    public void setPortName$(QName name) {
        _portName = name;
    }
}
