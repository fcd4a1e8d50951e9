// Stand-in for the platform's PCF schema class of the <PanelIterator> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class PanelIteratorNode extends AbstractIteratorNode {
    public static final XMLChildListDeclaration<PanelRefNode> PANEL_REFS =
            new XMLChildListDeclaration<>(PanelIteratorNode.class, "PanelRef", PanelRefNode.class);
    public static final XMLChildListDeclaration<AbstractPanelDefNode> PANELS =
            new XMLChildListDeclaration<>(PanelIteratorNode.class, null, AbstractPanelDefNode.class);

    public PanelIteratorNode() {
        super("PanelIterator");
    }

    public static String getClassDescription() {
        return "Panel Iterator element";
    }
}
