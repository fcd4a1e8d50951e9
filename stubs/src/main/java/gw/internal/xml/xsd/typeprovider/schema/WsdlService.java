// Stand-in for a WSDL service: its name and ports.
package gw.internal.xml.xsd.typeprovider.schema;

import javax.xml.namespace.QName;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class WsdlService {
    /** Orders names by namespace, then local part. */
    public static final Comparator<QName> QNAME_COMPARATOR =
            Comparator.comparing(QName::getNamespaceURI).thenComparing(QName::getLocalPart);

    private final QName _qname;
    private final Map<QName, WsdlPort> _ports = new LinkedHashMap<>();

    public WsdlService(QName qname) {
        _qname = qname;
    }

    public QName getQName() {
        return _qname;
    }

    void addPort(WsdlPort port) {
        _ports.put(port.getQName(), port);
    }

    public Map<QName, WsdlPort> getPortsByQName() {
        return _ports;
    }

    /** The ports' common location, or null when they differ or there are none. */
    public String getLocationIfAllPortsHaveSameLocation() {
        String location = null;
        for (WsdlPort port : _ports.values()) {
            if (location == null) {
                location = port.getLocation();
            } else if (!Objects.equals(location, port.getLocation())) {
                return null;
            }
        }
        return location;
    }
}
