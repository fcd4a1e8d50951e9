package com.elnovio.configcenter.messaging.xml;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.elnovio.configcenter.messaging.xml package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * Name of the global api-param element. Its namespace must stay equal to the one declared in
     * package-info, or the element will not match.
     */
    private final static QName _ApiParam_QNAME = new QName("http://elnovio.com/messaging-config", "api-param");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.elnovio.configcenter.messaging.xml.
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link Messaging }
     */
    public Messaging createMessaging()
    {
        return new Messaging();
    }

    /**
     * Create an instance of {@link Event }
     */
    public Event createEvent()
    {
        return new Event();
    }

    /**
     * Create an instance of {@link Destination }
     */
    public Destination createDestination()
    {
        return new Destination();
    }

    /**
     * Create an instance of {@link MessagingConfig }
     */
    public MessagingConfig createMessagingConfig()
    {
        return new MessagingConfig();
    }

    /**
     * Create an instance of {@link Config }
     */
    public Config createConfig()
    {
        // Config has no root-element annotation. To marshal a bare Config on its own, wrap it with
        // createApiParam.
        return new Config();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Config }{@code >}
     */
    @XmlElementDecl(namespace = "http://elnovio.com/messaging-config", name = "api-param")
    public JAXBElement<Config> createApiParam(Config value)
    {
        // The null scope makes this a global element declaration. The wrapper writes the value
        // under the api-param name instead of a class-derived one.
        return new JAXBElement<Config>(_ApiParam_QNAME, Config.class, null, value);
    }

}
