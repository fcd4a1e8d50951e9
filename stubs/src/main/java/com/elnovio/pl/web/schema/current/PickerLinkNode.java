// Stand-in for the platform's PCF schema class of the <PickerLink> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.LocationRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class PickerLinkNode extends ActionBaseNode {
    public static final XMLAttributeDeclaration<LocationRefExpression> PICK_LOCATION =
            new XMLAttributeDeclaration<>(PickerLinkNode.class, "pickLocation", LocationRefExpression.class, false);

    public PickerLinkNode() {
        super("PickerLink");
    }

    public static String getClassDescription() {
        return "Picker Link element";
    }
}
