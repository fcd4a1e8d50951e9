// Stand-in for the platform's PCF schema class of the <CheckedValuesToolbarButton> element.
package com.elnovio.pl.web.schema.current;

public class CheckedValuesToolbarButtonNode extends ToolbarButtonTypeNode implements IteratorRefAttributes {
    public CheckedValuesToolbarButtonNode() {
        super("CheckedValuesToolbarButton");
    }

    public static String getClassDescription() {
        return "Checked Values Toolbar Button element";
    }
}
