/*
 * Binds one destination element: a required name and id, optional plugin and entity tokens,
 * boolean flags, a shutdown timeout and a list of nested event elements. It also inherits every
 * retry and polling attribute from Config. JAXB fills the fields directly. Getters for the
 * nullable flags and the timeout substitute false or 30000 when an attribute is absent. The event
 * list is created lazily and returned live, so callers add events by changing the returned list,
 * since there is no setter.
 */
package com.elnovio.configcenter.messaging.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "event"
})
@XmlRootElement(name = "destination")
public class Destination
    extends Config
{

    // Under field access this unannotated list is bound as repeated event child elements in
    // document order. It stays null until JAXB fills it or getEvent is first called.
    protected List<Event> event;
    @XmlAttribute(required = true)
    protected String name;
    // Primitive, so unlike the wrapper attributes it is never null and getId applies no default.
    @XmlAttribute(required = true)
    protected int id;
    // CollapsedStringAdapter trims and collapses whitespace on unmarshal, so " jms " is read as
    // "jms"; the other NMTOKEN attributes behave the same.
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String requestplugin;
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String transportplugin;
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String replyplugin;
    @XmlAttribute
    protected Boolean disabled;
    @XmlAttribute
    protected Boolean internal;
    @XmlAttribute
    protected Integer shutdowntimeout;
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String primaryentity;
    @XmlAttribute
    protected Boolean singlethreadandblockonnonsafeorderedmessages;
    @XmlAttribute
    protected Boolean multithreadnonsafeorderedmessages;

    // Creates an empty list on first call, so the result is never null. Adding to the returned
    // list changes what is marshalled.
    public List<Event> getEvent()
    {
        if (event == null)
        {
            event = new ArrayList<Event>();
        }
        return this.event;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int value)
    {
        this.id = value;
    }

    public String getRequestplugin()
    {
        return requestplugin;
    }

    public void setRequestplugin(String value)
    {
        this.requestplugin = value;
    }

    public String getTransportplugin()
    {
        return transportplugin;
    }

    public void setTransportplugin(String value)
    {
        this.transportplugin = value;
    }

    public String getReplyplugin()
    {
        return replyplugin;
    }

    public void setReplyplugin(String value)
    {
        this.replyplugin = value;
    }

    public boolean isDisabled()
    {
        // An absent disabled attribute makes isDisabled report false.
        if (disabled == null)
        {
            return false;
        }
        else
        {
            return disabled;
        }
    }

    public void setDisabled(Boolean value)
    {
        this.disabled = value;
    }

    public boolean isInternal()
    {
        if (internal == null)
        {
            return false;
        }
        else
        {
            return internal;
        }
    }

    public void setInternal(Boolean value)
    {
        this.internal = value;
    }

    public int getShutdowntimeout()
    {
        // Defaults to 30000 when the attribute is absent.
        if (shutdowntimeout == null)
        {
            return  30000;
        }
        else
        {
            return shutdowntimeout;
        }
    }

    public void setShutdowntimeout(Integer value)
    {
        this.shutdowntimeout = value;
    }

    // Has no default, so this returns null when the attribute is absent.
    public String getPrimaryentity()
    {
        return primaryentity;
    }

    public void setPrimaryentity(String value)
    {
        this.primaryentity = value;
    }

    // The two ordering flags are read independently, and each defaults to false when absent.
    public boolean isSinglethreadandblockonnonsafeorderedmessages()
    {
        if (singlethreadandblockonnonsafeorderedmessages == null)
        {
            return false;
        }
        else
        {
            return singlethreadandblockonnonsafeorderedmessages;
        }
    }

    public void setSinglethreadandblockonnonsafeorderedmessages(Boolean value)
    {
        this.singlethreadandblockonnonsafeorderedmessages = value;
    }

    public boolean isMultithreadnonsafeorderedmessages()
    {
        if (multithreadnonsafeorderedmessages == null)
        {
            return false;
        }
        else
        {
            return multithreadnonsafeorderedmessages;
        }
    }

    public void setMultithreadnonsafeorderedmessages(Boolean value)
    {
        this.multithreadnonsafeorderedmessages = value;
    }

}
