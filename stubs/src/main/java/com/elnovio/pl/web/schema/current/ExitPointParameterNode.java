// Stand-in for the platform's PCF schema class of the <ExitPointParameter> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ExitPointParameterNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> LOCATION_PARAM =
            new XMLAttributeDeclaration<>(ExitPointParameterNode.class, "locationParam", String.class, false);
    public static final XMLAttributeDeclaration<String> URL_PARAM =
            new XMLAttributeDeclaration<>(ExitPointParameterNode.class, "urlParam", String.class, false);

    public ExitPointParameterNode() {
        super("ExitPointParameter");
    }

    public static String getClassDescription() {
        return "Exit Point Parameter element";
    }
}
