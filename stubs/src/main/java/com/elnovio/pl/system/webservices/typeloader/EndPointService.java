// Stand-in for the platform's per-service end point setting <service>: the WSDL port's address, optionally overridden.
package com.elnovio.pl.system.webservices.typeloader;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class EndPointService extends PLXMLNode {
    public static final String ELEMENT_NAME = "service";
    public static final XMLAttributeDeclaration<String> NAME = new XMLAttributeDeclaration<>(EndPointService.class, "name", String.class, true);
    public static final XMLAttributeDeclaration<String> URL = new XMLAttributeDeclaration<>(EndPointService.class, "url", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> OVERRIDE_ENABLED =
        new XMLAttributeDeclaration<>(EndPointService.class, "override", Boolean.class, false, "false");
    public static final XMLAttributeDeclaration<String> OVERRIDE_URL =
        new XMLAttributeDeclaration<>(EndPointService.class, "override-url", String.class, false);

    public EndPointService() {
        super(ELEMENT_NAME);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public void setName(String name) {
        setAttributeValue(NAME, name);
    }

    /** The address the WSDL gives the port. */
    public String getURL() {
        return getAttributeValue(URL);
    }

    public void setURL(String url) {
        setAttributeValue(URL, url);
    }

    public boolean isOverrideEnabled() {
        return Boolean.parseBoolean(getAttributeValue(OVERRIDE_ENABLED));
    }

    public void setOverrideEnabled(boolean enabled) {
        setAttributeValue(OVERRIDE_ENABLED, Boolean.toString(enabled));
    }

    public String getOverrideURL() {
        return getAttributeValue(OVERRIDE_URL);
    }

    public void setOverrideURL(String url) {
        setAttributeValue(OVERRIDE_URL, url == null || url.isEmpty() ? null : url);
    }

    /** The address calls go to: the override when enabled, else the WSDL's. */
    public String getActualURL() {
        return isOverrideEnabled() && getOverrideURL() != null ? getOverrideURL() : getURL();
    }
}
