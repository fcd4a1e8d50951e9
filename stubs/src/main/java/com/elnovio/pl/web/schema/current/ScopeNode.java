// Stand-in for the platform's PCF schema class of the <Scope> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.LocationRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ScopeNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<LocationRefExpression> LOCATION =
            new XMLAttributeDeclaration<>(ScopeNode.class, "location", LocationRefExpression.class, false);

    public ScopeNode() {
        super("Scope");
    }

    public static String getClassDescription() {
        return "Scope element";
    }
}
