// Stand-in for the platform's PCF schema class of the <PickerCell> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.LocationRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class PickerCellNode extends ValueCellTypeNode {
    public static final XMLAttributeDeclaration<LocationRefExpression> PICK_LOCATION =
            new XMLAttributeDeclaration<>(PickerCellNode.class, "pickLocation", LocationRefExpression.class, false);

    public PickerCellNode() {
        super("PickerCell");
    }

    public static String getClassDescription() {
        return "Picker Cell element";
    }
}
