// Stand-in for the platform's PCF schema class of the <AddButton> element.
package com.elnovio.pl.web.schema.current;

public class AddButtonNode extends ToolbarButtonTypeNode implements IteratorRefAttributes {
    public AddButtonNode() {
        super("AddButton");
    }

    public static String getClassDescription() {
        return "Add Button element";
    }
}
