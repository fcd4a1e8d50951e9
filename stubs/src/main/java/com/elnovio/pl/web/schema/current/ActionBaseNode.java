// Stand-in for the platform's PCF schema base class ActionBaseNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public abstract class ActionBaseNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(ActionBaseNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(ActionBaseNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> SHORTCUT =
            new XMLAttributeDeclaration<>(ActionBaseNode.class, "shortcut", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> ACTION =
            new XMLAttributeDeclaration<>(ActionBaseNode.class, "action", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VISIBLE =
            new XMLAttributeDeclaration<>(ActionBaseNode.class, "visible", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> AVAILABLE =
            new XMLAttributeDeclaration<>(ActionBaseNode.class, "available", XMLGosuExpression.class, false);

    protected ActionBaseNode(String elementName) {
        super(elementName);
    }

    public String getLabel() {
        return getAttributeValue(LABEL);
    }
}
