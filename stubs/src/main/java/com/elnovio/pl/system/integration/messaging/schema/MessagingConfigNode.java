// Stand-in for the platform's messaging schema root <messaging-config>: destinations and their events, read from config/messaging/messaging-config.xml (children kept as generic nodes).
package com.elnovio.pl.system.integration.messaging.schema;

import gw.xml.parser2.PLXMLNode;

import java.util.List;

public class MessagingConfigNode extends PLXMLNode {
    public static final String ELEMENT_NAME = "messaging-config";

    public MessagingConfigNode() {
        super(ELEMENT_NAME);
    }

    /** The <destination> elements, wherever they sit below the root. */
    public List<PLXMLNode> getDestinations() {
        return findAll(node -> node instanceof PLXMLNode && "destination".equals(((PLXMLNode) node).getElementName()));
    }
}
