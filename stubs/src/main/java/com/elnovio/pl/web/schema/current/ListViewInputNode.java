// Stand-in for the platform's PCF schema class of the <ListViewInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;
import gw.xml.parser2.XMLChildListDeclaration;

public class ListViewInputNode extends InputTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> DEF =
            new XMLAttributeDeclaration<>(ListViewInputNode.class, "def", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<Boolean> LABEL_ABOVE =
            new XMLAttributeDeclaration<>(ListViewInputNode.class, "labelAbove", Boolean.class, false);
    public static final XMLChildListDeclaration<ToolbarNode> TOOLBARS =
            new XMLChildListDeclaration<>(ListViewInputNode.class, "Toolbar", ToolbarNode.class);

    public ListViewInputNode() {
        super("ListViewInput");
    }

    public static String getClassDescription() {
        return "List View Input element";
    }
}
