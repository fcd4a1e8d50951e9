// Stand-in for the platform's PCF schema class of the <PrintToolbarButton> element.
package com.elnovio.pl.web.schema.v1;

import com.elnovio.pl.web.schema.current.ToolbarButtonTypeNode;

public class PrintToolbarButtonNode extends ToolbarButtonTypeNode {
    public PrintToolbarButtonNode() {
        super("PrintToolbarButton");
    }

    public static String getClassDescription() {
        return "Print Toolbar Button element";
    }
}
