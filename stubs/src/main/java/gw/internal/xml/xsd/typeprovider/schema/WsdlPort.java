// Stand-in for a WSDL port: its name, service and endpoint location.
package gw.internal.xml.xsd.typeprovider.schema;

import javax.xml.namespace.QName;

public class WsdlPort {
    private final QName _qname;
    private final WsdlService _service;
    private final String _location;

    public WsdlPort(WsdlService service, QName qname, String location) {
        _service = service;
        _qname = qname;
        _location = location;
        service.addPort(this);
    }

    public QName getQName() {
        return _qname;
    }

    public WsdlService getService() {
        return _service;
    }

    public String getLocation() {
        return _location;
    }
}
