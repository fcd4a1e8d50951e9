// Stand-in for the platform's PCF schema class of the <PickerInput> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.LocationRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class PickerInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<LocationRefExpression> PICK_LOCATION =
            new XMLAttributeDeclaration<>(PickerInputNode.class, "pickLocation", LocationRefExpression.class, false);

    public PickerInputNode() {
        super("PickerInput");
    }

    public static String getClassDescription() {
        return "Picker Input element";
    }
}
