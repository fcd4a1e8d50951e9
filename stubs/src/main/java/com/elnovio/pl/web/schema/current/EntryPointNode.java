// Stand-in for the platform's PCF schema class of the <EntryPoint> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.LocationRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class EntryPointNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<LocationRefExpression> LOCATION =
            new XMLAttributeDeclaration<>(EntryPointNode.class, "location", LocationRefExpression.class, false);
    public static final XMLChildListDeclaration<EntryPointParameterNode> ENTRY_POINT_PARAMETERS =
            new XMLChildListDeclaration<>(EntryPointNode.class, "EntryPointParameter", EntryPointParameterNode.class);

    public EntryPointNode() {
        super("EntryPoint");
    }

    public static String getClassDescription() {
        return "Entry Point element";
    }
}
