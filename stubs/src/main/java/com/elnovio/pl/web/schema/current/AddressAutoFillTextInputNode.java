// Stand-in for the platform's PCF schema class of the <AddressAutoFillTextInput> element.
package com.elnovio.pl.web.schema.current;

public class AddressAutoFillTextInputNode extends ValueInputTypeNode {
    public AddressAutoFillTextInputNode() {
        super("AddressAutoFillTextInput");
    }

    public static String getClassDescription() {
        return "Address Auto Fill Text Input element";
    }
}
