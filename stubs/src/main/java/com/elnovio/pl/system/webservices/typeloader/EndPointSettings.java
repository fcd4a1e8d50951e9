// Stand-in for the platform's end point settings <settings>: for one environment and server (both empty: the defaults), the call timeout, the authentication and the per-service addresses.
package com.elnovio.pl.system.webservices.typeloader;

import com.elnovio.pl.system.webservices.typeloader.EndPointAuthentication.AuthenticationTypes;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

import java.util.List;

public class EndPointSettings extends PLXMLNode {
    public static final String ELEMENT_NAME = "settings";
    public static final XMLAttributeDeclaration<String> ENV = new XMLAttributeDeclaration<>(EndPointSettings.class, "env", String.class, false);
    public static final XMLAttributeDeclaration<String> SERVER = new XMLAttributeDeclaration<>(EndPointSettings.class, "server", String.class, false);
    public static final XMLAttributeDeclaration<Integer> CALL_TIMEOUT =
        new XMLAttributeDeclaration<>(EndPointSettings.class, "call-timeout", Integer.class, false);
    public static final XMLAttributeDeclaration<AuthenticationTypes> AUTHENTICATION_TYPE =
        new XMLAttributeDeclaration<>(EndPointSettings.class, "authentication", AuthenticationTypes.class, false, "None");
    public static final XMLChildElementDeclaration<EndPointAuthentication> AUTHENTICATION =
        new XMLChildElementDeclaration<>(EndPointSettings.class, null, EndPointAuthentication.class);
    public static final XMLChildListDeclaration<EndPointService> SERVICES =
        new XMLChildListDeclaration<>(EndPointSettings.class, EndPointService.ELEMENT_NAME, EndPointService.class);

    public EndPointSettings() {
        super(ELEMENT_NAME);
    }

    public String getEnv() {
        return getAttributeValue(ENV);
    }

    public void setEnv(String env) {
        setAttributeValue(ENV, env == null || env.isEmpty() ? null : env);
    }

    public String getServer() {
        return getAttributeValue(SERVER);
    }

    public void setServer(String server) {
        setAttributeValue(SERVER, server == null || server.isEmpty() ? null : server);
    }

    public boolean isDefault() {
        return getEnv() == null && getServer() == null;
    }

    /** Seconds; null when not set or not a number. */
    public Integer getCallTimeout() {
        String value = getAttributeValue(CALL_TIMEOUT);
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Takes the typed text; empty removes the timeout. */
    public void setCallTimeout(String seconds) {
        setAttributeValue(CALL_TIMEOUT, seconds == null || seconds.trim().isEmpty() ? null : seconds.trim());
    }

    public AuthenticationTypes getAuthenticationType() {
        try {
            return AuthenticationTypes.valueOf(getAttributeValue(AUTHENTICATION_TYPE));
        } catch (IllegalArgumentException | NullPointerException e) {
            return AuthenticationTypes.None;
        }
    }

    public void setAuthenticationType(AuthenticationTypes type) {
        setAttributeValue(AUTHENTICATION_TYPE, type == null ? null : type.name());
    }

    public EndPointAuthentication getAuthentication() {
        return getChildElement(AUTHENTICATION);
    }

    /** Makes the authentication node the type asks for (keeps a fitting one, drops one of another kind). */
    public void createAuthentication() {
        EndPointAuthentication current = getAuthentication();
        AuthenticationTypes type = getAuthenticationType();
        if (current != null && current.getType() == type) {
            return;
        }
        setChildElement(AUTHENTICATION, type == AuthenticationTypes.Http ? new SimpleEndPointAuthentication() : null);
    }

    public List<EndPointService> getServices() {
        return getChildList(SERVICES);
    }

    public EndPointService getService(String name) {
        for (EndPointService service : getServices()) {
            if (name != null && name.equals(service.getName())) {
                return service;
            }
        }
        return null;
    }

    /** Makes the service list match the services of the end point's WSDL (new ones added, gone ones removed, addresses updated). */
    public void buildServicesFromWSDL() {
        PLXMLNode parent = getParent();
        if (!(parent instanceof IEndPoint) || ((IEndPoint) parent).getWsdlLocation() == null) {
            return;
        }
        java.util.Map<String, String> addresses;
        try {
            addresses = new SOAPLoader((IEndPoint) parent).getPortAddresses();
        } catch (RuntimeException e) {
            return;
        }
        for (EndPointService service : getServices()) {
            if (!addresses.containsKey(service.getName())) {
                removeChildElement(service);
            }
        }
        for (java.util.Map.Entry<String, String> entry : addresses.entrySet()) {
            EndPointService service = getService(entry.getKey());
            if (service == null) {
                service = new EndPointService();
                service.setName(entry.getKey());
                addChildElement(SERVICES, service);
            }
            service.setURL(entry.getValue());
        }
    }

    /** A copy for another environment and server. */
    public EndPointSettings duplicate(String env, String server) {
        EndPointSettings copy = (EndPointSettings) clone();
        copy.parseSetLocation(null);
        copy.setEnv(env);
        copy.setServer(server);
        return copy;
    }
}
