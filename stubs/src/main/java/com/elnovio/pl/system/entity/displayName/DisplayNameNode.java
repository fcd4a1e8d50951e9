// Stand-in for the platform's entity-name schema node <DisplayName>: a Gosu expression (element text) giving the entity's display name, optionally only for one type (subtype name).
package com.elnovio.pl.system.entity.displayName;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class DisplayNameNode extends PLXMLNode {
    public static final XMLAttributeDeclaration<String> TYPE = new XMLAttributeDeclaration<>(DisplayNameNode.class, "type", String.class, false);

    public DisplayNameNode() {
        super("DisplayName");
    }

    public String getType() {
        return getAttributeValue(TYPE);
    }
}
