// Stand-in for the platform's PCF schema class of the <ToolbarFilter> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class ToolbarFilterNode extends AbstractToolbarButtonNode {
    public static final XMLAttributeDeclaration<String> NAME =
            new XMLAttributeDeclaration<>(ToolbarFilterNode.class, "name", String.class, false);
    public static final XMLChildListDeclaration<ToolbarFilterOptionNode> TOOLBAR_FILTER_OPTIONS =
            new XMLChildListDeclaration<>(ToolbarFilterNode.class, "ToolbarFilterOption", ToolbarFilterOptionNode.class);
    public static final XMLChildListDeclaration<ToolbarFilterOptionGroupNode> TOOLBAR_FILTER_OPTION_GROUPS =
            new XMLChildListDeclaration<>(ToolbarFilterNode.class, "ToolbarFilterOptionGroup", ToolbarFilterOptionGroupNode.class);

    public ToolbarFilterNode() {
        super("ToolbarFilter");
    }

    public static String getClassDescription() {
        return "Toolbar Filter element";
    }
}
