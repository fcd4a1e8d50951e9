// Stand-in for the platform's PCF schema class of the <PanelDivider> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class PanelDividerNode extends AbstractPCFXMLNode {
    public PanelDividerNode() {
        super("PanelDivider");
    }

    public static String getClassDescription() {
        return "Panel Divider element";
    }
}
