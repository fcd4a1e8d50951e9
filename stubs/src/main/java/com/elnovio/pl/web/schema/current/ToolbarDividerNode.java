// Stand-in for the platform's PCF schema class of the <ToolbarDivider> element.
package com.elnovio.pl.web.schema.current;

public class ToolbarDividerNode extends AbstractToolbarButtonNode {
    public ToolbarDividerNode() {
        super("ToolbarDivider");
    }

    public static String getClassDescription() {
        return "Toolbar Divider element";
    }
}
