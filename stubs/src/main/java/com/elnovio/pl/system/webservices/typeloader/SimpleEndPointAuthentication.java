// Stand-in for the platform's HTTP (user name and password) end point authentication, <http-authentication>.
package com.elnovio.pl.system.webservices.typeloader;

import gw.xml.parser2.XMLAttributeDeclaration;

public class SimpleEndPointAuthentication extends EndPointAuthentication {
    public static final String ELEMENT_NAME = "http-authentication";
    public static final XMLAttributeDeclaration<String> USER_NAME =
        new XMLAttributeDeclaration<>(SimpleEndPointAuthentication.class, "username", String.class, false);
    public static final XMLAttributeDeclaration<String> PASSWORD =
        new XMLAttributeDeclaration<>(SimpleEndPointAuthentication.class, "password", String.class, false);

    public SimpleEndPointAuthentication() {
        super(ELEMENT_NAME);
    }

    @Override
    public AuthenticationTypes getType() {
        return AuthenticationTypes.Http;
    }

    public String getUserName() {
        return getAttributeValue(USER_NAME);
    }

    public void setUserName(String userName) {
        setAttributeValue(USER_NAME, userName);
    }

    public String getPassword() {
        return getAttributeValue(PASSWORD);
    }

    public void setPassword(String password) {
        setAttributeValue(PASSWORD, password);
    }
}
