// Stand-in for the platform's PCF schema class of the <AddressBookContactInput> element.
package com.elnovio.pl.web.schema.current;

public class AddressBookContactInputNode extends ValueInputTypeNode {
    public AddressBookContactInputNode() {
        super("AddressBookContactInput");
    }

    public static String getClassDescription() {
        return "Address Book Contact Input element";
    }
}
