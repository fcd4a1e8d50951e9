// Stand-in for the platform's PCF schema class of the <Messages> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class MessagesNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(MessagesNode.class, "id", String.class, false);

    public MessagesNode() {
        super("Messages");
    }

    public static String getClassDescription() {
        return "Messages element";
    }
}
