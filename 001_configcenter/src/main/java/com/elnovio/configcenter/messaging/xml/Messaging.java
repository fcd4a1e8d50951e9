/*
 * Binds a messaging element that carries an optional env attribute and an ordered list of
 * destination children. The destination list is created on first access and returned live, so
 * callers append destinations to it directly.
 */
package com.elnovio.configcenter.messaging.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "destination"
})
@XmlRootElement(name = "messaging")
public class Messaging
{

    protected List<Destination> destination;
    @XmlAttribute
    protected String env;

    public List<Destination> getDestination()
    {
        if (destination == null)
        {
            destination = new ArrayList<Destination>();
        }
        return this.destination;
    }

    public String getEnv()
    {
        // Returns null when the env attribute is absent; there is no default.
        return env;
    }

    public void setEnv(String value)
    {
        this.env = value;
    }

}
