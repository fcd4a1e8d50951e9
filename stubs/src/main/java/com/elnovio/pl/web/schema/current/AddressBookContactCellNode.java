// Stand-in for the platform's PCF schema class of the <AddressBookContactCell> element.
package com.elnovio.pl.web.schema.current;

public class AddressBookContactCellNode extends ValueCellTypeNode {
    public AddressBookContactCellNode() {
        super("AddressBookContactCell");
    }

    public static String getClassDescription() {
        return "Address Book Contact Cell element";
    }
}
