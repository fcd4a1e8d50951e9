// Stand-in for the platform's PCF schema class of the <Card> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class CardNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(CardNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(CardNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VISIBLE =
            new XMLAttributeDeclaration<>(CardNode.class, "visible", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<ToolbarNode> TOOLBARS =
            new XMLChildListDeclaration<>(CardNode.class, "Toolbar", ToolbarNode.class);
    public static final XMLChildListDeclaration<PanelRefNode> PANEL_REFS =
            new XMLChildListDeclaration<>(CardNode.class, "PanelRef", PanelRefNode.class);
    public static final XMLChildListDeclaration<PanelRowNode> PANEL_ROWS =
            new XMLChildListDeclaration<>(CardNode.class, "PanelRow", PanelRowNode.class);
    public static final XMLChildListDeclaration<AbstractPanelDefNode> PANELS =
            new XMLChildListDeclaration<>(CardNode.class, null, AbstractPanelDefNode.class);

    public CardNode() {
        super("Card");
    }

    public static String getClassDescription() {
        return "Card element";
    }
}
