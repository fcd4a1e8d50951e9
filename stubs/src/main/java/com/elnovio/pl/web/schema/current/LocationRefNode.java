// Stand-in for the platform's PCF schema class of the <LocationRef> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.LocationRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class LocationRefNode extends AbstractMenuElementNode {
    public static final XMLAttributeDeclaration<LocationRefExpression> LOCATION =
            new XMLAttributeDeclaration<>(LocationRefNode.class, "location", LocationRefExpression.class, false);

    public LocationRefNode() {
        super("LocationRef");
    }

    public static String getClassDescription() {
        return "Location Ref element";
    }
}
