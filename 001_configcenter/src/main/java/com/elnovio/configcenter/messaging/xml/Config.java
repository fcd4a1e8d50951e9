/*
 * Binds the retry, polling, sender-thread and chunk-size attributes of a messaging configuration
 * element to fields that JAXB fills directly. Each attribute is a nullable wrapper, so an
 * attribute missing from the XML stays null. Each getter then substitutes a fixed default, so
 * callers of the int getters always get a number. Destination extends this type and inherits the
 * same attributes and defaults.
 */
package com.elnovio.configcenter.messaging.xml;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "config")
@XmlSeeAlso({Destination.class})
public class Config
{

    @XmlAttribute
    protected Integer maxretries;
    @XmlAttribute
    protected BigDecimal initialretryinterval;
    @XmlAttribute
    protected Integer retrybackoffmultiplier;
    @XmlAttribute
    protected Integer pollinterval;
    @XmlAttribute
    protected Integer numsenderthreads;
    @XmlAttribute
    protected Integer chunksize;

    public int getMaxretries()
    {
        // With no maxretries attribute the getter reports 3, the same as an explicit
        // maxretries="3".
        if (maxretries == null)
        {
            return  3;
        }
        else
        {
            return maxretries;
        }
    }

    // Passing null clears the attribute, so getMaxretries reports 3 again and JAXB omits the
    // attribute when marshalling.
    public void setMaxretries(Integer value)
    {
        this.maxretries = value;
    }

    public BigDecimal getInitialretryinterval()
    {
        // Falls back to 1000 when absent. Unlike the int getters this one keeps a BigDecimal, so a
        // fractional value such as 1500.5 is returned unchanged.
        if (initialretryinterval == null)
        {
            return new BigDecimal("1000");
        }
        else
        {
            return initialretryinterval;
        }
    }

    public void setInitialretryinterval(BigDecimal value)
    {
        this.initialretryinterval = value;
    }

    public int getRetrybackoffmultiplier()
    {
        // Defaults to 2 when the attribute is absent.
        if (retrybackoffmultiplier == null)
        {
            return  2;
        }
        else
        {
            return retrybackoffmultiplier;
        }
    }

    public void setRetrybackoffmultiplier(Integer value)
    {
        this.retrybackoffmultiplier = value;
    }

    public int getPollinterval()
    {
        // Defaults to 10000 when the attribute is absent.
        if (pollinterval == null)
        {
            return  10000;
        }
        else
        {
            return pollinterval;
        }
    }

    public void setPollinterval(Integer value)
    {
        this.pollinterval = value;
    }

    public int getNumsenderthreads()
    {
        // Defaults to 1 when the attribute is absent.
        if (numsenderthreads == null)
        {
            return  1;
        }
        else
        {
            return numsenderthreads;
        }
    }

    public void setNumsenderthreads(Integer value)
    {
        this.numsenderthreads = value;
    }

    public int getChunksize()
    {
        // Defaults to 100000 when the attribute is absent.
        if (chunksize == null)
        {
            return  100000;
        }
        else
        {
            return chunksize;
        }
    }

    public void setChunksize(Integer value)
    {
        this.chunksize = value;
    }

}
