// Stand-in for the platform's registry of outbound SOAP end points: loadWSDL reads the .rws end points of all modules.
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.pl.config.PLConfigResourceKeys;

import java.io.File;

public class SOAPOutboundRegistry {
    private static final SOAPOutboundRegistry INSTANCE = new SOAPOutboundRegistry();

    public static SOAPOutboundRegistry getInstance() {
        return INSTANCE;
    }

    /** Reads every end point; a .rws that can't be read fails the load. */
    public synchronized void loadWSDL() {
        for (File dir : PLConfigResourceKeys.WEBSERVICES_DIR.getDir().resolve()) {
            File[] found = dir.listFiles((d, name) -> name.endsWith("." + EndPoint.FILE_EXTENSION));
            for (File file : found == null ? new File[0] : found) {
                SoapRegistry.parseEndPoint(file);
            }
        }
    }
}
