// Stand-in for the platform's messaging schema root <messaging-config>: destinations and their events, read from config/messaging/messaging-config.xml (children kept as generic nodes).
package com.elnovio.pl.system.integration.messaging.schema;

import gw.xml.parser2.PLXMLNode;


public class MessagingConfigNode extends PLXMLNode {
    public static final String ELEMENT_NAME = "messaging-config";

    public MessagingConfigNode() {
        super(ELEMENT_NAME);
    }
}
