// Stand-in for the platform's WSDL service description: name, documentation and its ports.
package com.elnovio.pl.system.webservices.typeloader;

import javax.xml.namespace.QName;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class WSDLService {
    private final String _name;
    private final String _documentation;
    private final Map<QName, String> _addresses = new LinkedHashMap<>();

    public WSDLService(String name, String documentation) {
        _name = name;
        _documentation = documentation;
    }

    public String getName() {
        return _name;
    }

    public String getDocumentation() {
        return _documentation == null ? "" : _documentation;
    }

    void addPort(QName port, String address) {
        _addresses.put(port, address);
    }

    public Set<QName> getPorts() {
        return new LinkedHashSet<>(_addresses.keySet());
    }
}
