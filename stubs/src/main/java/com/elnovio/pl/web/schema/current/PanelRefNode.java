// Stand-in for the platform's PCF schema class of the <PanelRef> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class PanelRefNode extends AbstractPCFXMLNode implements SpecifiesReferencedWidgets {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(PanelRefNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> DEF =
            new XMLAttributeDeclaration<>(PanelRefNode.class, "def", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VISIBLE =
            new XMLAttributeDeclaration<>(PanelRefNode.class, "visible", XMLGosuExpression.class, false);
    public static final XMLChildElementDeclaration<TitleBarNode> TITLE_BAR =
            new XMLChildElementDeclaration<>(PanelRefNode.class, "TitleBar", TitleBarNode.class);
    public static final XMLChildListDeclaration<ToolbarNode> TOOLBARS =
            new XMLChildListDeclaration<>(PanelRefNode.class, "Toolbar", ToolbarNode.class);

    public PanelRefNode() {
        super("PanelRef");
    }

    public static String getClassDescription() {
        return "Panel Ref element";
    }
}
