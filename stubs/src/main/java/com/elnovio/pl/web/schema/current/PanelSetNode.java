// Stand-in for the platform's PCF schema class of the <PanelSet> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class PanelSetNode extends AbstractPanelDefNode {
    public static final XMLChildListDeclaration<PanelRefNode> PANEL_REFS =
            new XMLChildListDeclaration<>(PanelSetNode.class, "PanelRef", PanelRefNode.class);
    public static final XMLChildListDeclaration<PanelRowNode> PANEL_ROWS =
            new XMLChildListDeclaration<>(PanelSetNode.class, "PanelRow", PanelRowNode.class);
    public static final XMLChildListDeclaration<PanelIteratorNode> PANEL_ITERATORS =
            new XMLChildListDeclaration<>(PanelSetNode.class, "PanelIterator", PanelIteratorNode.class);
    public static final XMLChildListDeclaration<AbstractPanelDefNode> PANELS =
            new XMLChildListDeclaration<>(PanelSetNode.class, null, AbstractPanelDefNode.class);

    public PanelSetNode() {
        super("PanelSet");
    }

    public static String getClassDescription() {
        return "Panel Set element";
    }
}
