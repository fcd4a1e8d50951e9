// Stand-in for the platform's PCF schema class of the <InfoBarElement> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class InfoBarElementNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(InfoBarElementNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(InfoBarElementNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(InfoBarElementNode.class, "value", XMLGosuExpression.class, false);

    public InfoBarElementNode() {
        super("InfoBarElement");
    }

    public static String getClassDescription() {
        return "Info Bar Element element";
    }
}
