// Stand-in for the platform's registry of outbound SOAP end points: the visible .rws end points of all modules, loaded by loadWSDL.
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.pl.config.PLConfigResourceKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SOAPOutboundRegistry {
    private static final SOAPOutboundRegistry INSTANCE = new SOAPOutboundRegistry();

    private final Map<String, EndPoint> _endPoints = new LinkedHashMap<>();

    public static SOAPOutboundRegistry getInstance() {
        return INSTANCE;
    }

    /** Reads every end point; a .rws that can't be read fails the load. */
    public synchronized void loadWSDL() {
        _endPoints.clear();
        List<File> files = new ArrayList<>();
        for (File dir : PLConfigResourceKeys.WEBSERVICES_DIR.getDir().resolve()) {
            File[] found = dir.listFiles((d, name) -> name.endsWith("." + EndPoint.FILE_EXTENSION));
            files.addAll(Arrays.asList(found == null ? new File[0] : found));
        }
        for (File file : files) {
            EndPoint endPoint = SoapRegistry.parseEndPoint(file);
            _endPoints.putIfAbsent(endPoint.getName(), endPoint); // a higher module's end point of that name wins
        }
    }
}
