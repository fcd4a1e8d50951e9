// Stand-in for the platform's web service end point authentication (a child of the settings; its kind by type).
package com.elnovio.pl.system.webservices.typeloader;

import gw.xml.parser2.PLXMLNode;

public abstract class EndPointAuthentication extends PLXMLNode {
    public enum AuthenticationTypes {
        None, Http
    }

    protected EndPointAuthentication(String elementName) {
        super(elementName);
    }

    public abstract AuthenticationTypes getType();
}
