// Stand-in for the platform's PCF schema class of the <ToolbarButton> element.
package com.elnovio.pl.web.schema.current;

public class ToolbarButtonNode extends ToolbarButtonTypeNode {
    public ToolbarButtonNode() {
        super("ToolbarButton");
    }

    public static String getClassDescription() {
        return "Toolbar Button element";
    }
}
