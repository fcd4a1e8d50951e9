// Stand-in for the platform's PCF schema class of the <CheckedValuesMenuItem> element.
package com.elnovio.pl.web.schema.current;

public class CheckedValuesMenuItemNode extends AbstractMenuElementNode implements IteratorRefAttributes {
    public CheckedValuesMenuItemNode() {
        super("CheckedValuesMenuItem");
    }

    public static String getClassDescription() {
        return "Checked Values Menu Item element";
    }
}
