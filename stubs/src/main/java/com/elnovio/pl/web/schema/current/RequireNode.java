// Stand-in for the platform's PCF schema class of the <Require> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class RequireNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> NAME =
            new XMLAttributeDeclaration<>(RequireNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> TYPE =
            new XMLAttributeDeclaration<>(RequireNode.class, "type", XMLTypeRefExpression.class, false);

    public RequireNode() {
        super("Require");
    }

    public static String getClassDescription() {
        return "Require element";
    }
}
