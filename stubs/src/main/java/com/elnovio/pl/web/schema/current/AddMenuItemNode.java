// Stand-in for the platform's PCF schema class of the <AddMenuItem> element.
package com.elnovio.pl.web.schema.current;

public class AddMenuItemNode extends AbstractMenuElementNode implements IteratorRefAttributes {
    public AddMenuItemNode() {
        super("AddMenuItem");
    }

    public static String getClassDescription() {
        return "Add Menu Item element";
    }
}
