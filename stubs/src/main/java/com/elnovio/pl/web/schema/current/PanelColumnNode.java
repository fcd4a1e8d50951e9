// Stand-in for the platform's PCF schema class of the <PanelColumn> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class PanelColumnNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(PanelColumnNode.class, "id", String.class, false);
    public static final XMLChildListDeclaration<PanelRefNode> PANEL_REFS =
            new XMLChildListDeclaration<>(PanelColumnNode.class, "PanelRef", PanelRefNode.class);
    public static final XMLChildListDeclaration<PanelRowNode> PANEL_ROWS =
            new XMLChildListDeclaration<>(PanelColumnNode.class, "PanelRow", PanelRowNode.class);
    public static final XMLChildListDeclaration<PanelIteratorNode> PANEL_ITERATORS =
            new XMLChildListDeclaration<>(PanelColumnNode.class, "PanelIterator", PanelIteratorNode.class);
    public static final XMLChildListDeclaration<AbstractPanelDefNode> PANELS =
            new XMLChildListDeclaration<>(PanelColumnNode.class, null, AbstractPanelDefNode.class);

    public PanelColumnNode() {
        super("PanelColumn");
    }

    public static String getClassDescription() {
        return "Panel Column element";
    }
}
