// Stand-in for the platform's PCF schema class of the <LocationEntryPoint> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class LocationEntryPointNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> SIGNATURE =
            new XMLAttributeDeclaration<>(LocationEntryPointNode.class, "signature", String.class, false);

    public LocationEntryPointNode() {
        super("LocationEntryPoint");
    }

    public static String getClassDescription() {
        return "Location Entry Point element";
    }
}
