/*
 * Root messaging-config element holding zero or more messaging children. getMessaging creates the
 * list lazily and returns it live, so a document with no children yields an empty list, never
 * null.
 */
package com.elnovio.configcenter.messaging.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "messaging"
})
@XmlRootElement(name = "messaging-config")
public class MessagingConfig
{

    protected List<Messaging> messaging;

    public List<Messaging> getMessaging()
    {
        if (messaging == null)
        {
            messaging = new ArrayList<Messaging>();
        }
        return this.messaging;
    }

}
