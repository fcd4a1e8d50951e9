// Stand-in for the platform's web service end point: a .rws file naming a WSDL location and the settings per environment.
package com.elnovio.pl.system.webservices.typeloader;

import gw.xml.IXMLNodeFormat;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public interface IEndPoint {
    String getName();

    String getDisplayName();

    /** The .rws file name, e.g. "Claims.rws". */
    String getFileName();

    /** The enclosing node; null for an end point of its own file. */
    PLXMLNode getParent();

    String getWsdlLocation();

    void setWsdlLocation(String location);

    /** Where the fetched WSDL lives: beside the .rws (<base>.wsdl), or in the module's webservices folder for an unsaved end point. */
    File getWSDLFile(String module);

    /** Downloads the WSDL and the documents it imports into the module. */
    void fetchAndSaveWSDLGraph(String module) throws IOException;

    EndPointSettings getDefaultSettings();

    EndPointSettings getSettings(String env, String server);

    List<EndPointSettings> getSettingsList();

    void addSetting(EndPointSettings settings);

    void removeSetting(EndPointSettings settings);

    void writeTo(OutputStream out, IXMLNodeFormat format) throws IOException;
}
