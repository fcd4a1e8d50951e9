// Stand-in for the platform's PCF schema class of the <AddressAutoFillInput> element.
package com.elnovio.pl.web.schema.current;

public class AddressAutoFillInputNode extends ValueInputTypeNode {
    public AddressAutoFillInputNode() {
        super("AddressAutoFillInput");
    }

    public static String getClassDescription() {
        return "Address Auto Fill Input element";
    }
}
