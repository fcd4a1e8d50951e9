// Stand-in for the platform's PCF schema class of the <DomainAxis> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class DomainAxisNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(DomainAxisNode.class, "label", XMLGosuExpression.class, false);

    public DomainAxisNode() {
        super("DomainAxis");
    }

    public static String getClassDescription() {
        return "Domain Axis element";
    }
}
