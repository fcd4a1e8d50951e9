// Stand-in for the platform's PCF schema class of the <EntryPointParameter> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class EntryPointParameterNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> LOCATION_PARAM =
            new XMLAttributeDeclaration<>(EntryPointParameterNode.class, "locationParam", String.class, false);
    public static final XMLAttributeDeclaration<String> URL_PARAM =
            new XMLAttributeDeclaration<>(EntryPointParameterNode.class, "urlParam", String.class, false);

    public EntryPointParameterNode() {
        super("EntryPointParameter");
    }

    public static String getClassDescription() {
        return "Entry Point Parameter element";
    }
}
