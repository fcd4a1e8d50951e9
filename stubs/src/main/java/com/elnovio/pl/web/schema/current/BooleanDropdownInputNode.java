// Stand-in for the platform's PCF schema class of the <BooleanDropdownInput> element.
package com.elnovio.pl.web.schema.current;

public class BooleanDropdownInputNode extends ValueInputTypeNode {
    public BooleanDropdownInputNode() {
        super("BooleanDropdownInput");
    }

    public static String getClassDescription() {
        return "Boolean Dropdown Input element";
    }
}
