// Stand-in for the platform's PCF schema class of the <LocationRefIterator> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class LocationRefIteratorNode extends AbstractIteratorNode {
    public static final XMLChildListDeclaration<LocationRefNode> LOCATION_REFS =
            new XMLChildListDeclaration<>(LocationRefIteratorNode.class, "LocationRef", LocationRefNode.class);

    public LocationRefIteratorNode() {
        super("LocationRefIterator");
    }

    public static String getClassDescription() {
        return "Location Ref Iterator element";
    }
}
