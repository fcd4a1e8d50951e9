// Stand-in for the platform's PCF schema class of the <PanelRow> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class PanelRowNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(PanelRowNode.class, "id", String.class, false);
    public static final XMLChildListDeclaration<PanelColumnNode> PANEL_COLUMNS =
            new XMLChildListDeclaration<>(PanelRowNode.class, "PanelColumn", PanelColumnNode.class);
    public static final XMLChildListDeclaration<PanelDividerNode> PANEL_DIVIDERS =
            new XMLChildListDeclaration<>(PanelRowNode.class, "PanelDivider", PanelDividerNode.class);
    public static final XMLChildListDeclaration<PanelRefNode> PANEL_REFS =
            new XMLChildListDeclaration<>(PanelRowNode.class, "PanelRef", PanelRefNode.class);
    public static final XMLChildListDeclaration<AbstractPanelDefNode> PANELS =
            new XMLChildListDeclaration<>(PanelRowNode.class, null, AbstractPanelDefNode.class);

    public PanelRowNode() {
        super("PanelRow");
    }

    public static String getClassDescription() {
        return "Panel Row element";
    }
}
