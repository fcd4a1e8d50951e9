// Stand-in for the platform's registry of outbound SOAP end points: the visible .rws end points of all modules and what their WSDLs describe, loaded by loadWSDL.
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.pl.config.PLConfigResourceKeys;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SOAPOutboundRegistry {
    private static final SOAPOutboundRegistry INSTANCE = new SOAPOutboundRegistry();

    private final Map<String, EndPoint> _endPoints = new LinkedHashMap<>();
    private final Map<String, List<WSDLBinding>> _bindings = new LinkedHashMap<>();

    public static SOAPOutboundRegistry getInstance() {
        return INSTANCE;
    }

    /** Reads every end point and its fetched WSDL; an end point whose WSDL can't be read has no bindings. */
    public synchronized void loadWSDL() {
        _endPoints.clear();
        _bindings.clear();
        for (File file : PLConfigResourceKeys.WEBSERVICES_DIR.getDir().getAllFiles()) {
            if (!file.getName().endsWith("." + EndPoint.FILE_EXTENSION)) {
                continue;
            }
            EndPoint endPoint = SoapRegistry.parseEndPoint(file);
            _endPoints.put(endPoint.getName(), endPoint);
            File wsdl = endPoint.getWSDLFile(null);
            if (wsdl != null && wsdl.isFile()) {
                try {
                    _bindings.put(endPoint.getName(), new SOAPLoader(endPoint).getAllBindings());
                } catch (RuntimeException e) {
                    // left without bindings
                }
            }
        }
    }

    public synchronized EndPoint getEndPoint(String name) {
        return _endPoints.get(name);
    }

    public synchronized List<WSDLBinding> getBindings(String endPointName) {
        return _bindings.get(endPointName);
    }
}
