// Stand-in for the platform's PCF schema class of the <PickerToolbarButton> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.LocationRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class PickerToolbarButtonNode extends ToolbarButtonTypeNode {
    public static final XMLAttributeDeclaration<LocationRefExpression> PICK_LOCATION =
            new XMLAttributeDeclaration<>(PickerToolbarButtonNode.class, "pickLocation", LocationRefExpression.class, false);

    public PickerToolbarButtonNode() {
        super("PickerToolbarButton");
    }

    public static String getClassDescription() {
        return "Picker Toolbar Button element";
    }
}
