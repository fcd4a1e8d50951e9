// Stand-in for the platform's PCF schema class of the <PickerMenuItem> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.LocationRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class PickerMenuItemNode extends AbstractMenuElementNode {
    public static final XMLAttributeDeclaration<LocationRefExpression> PICK_LOCATION =
            new XMLAttributeDeclaration<>(PickerMenuItemNode.class, "pickLocation", LocationRefExpression.class, false);

    public PickerMenuItemNode() {
        super("PickerMenuItem");
    }

    public static String getClassDescription() {
        return "Picker Menu Item element";
    }
}
