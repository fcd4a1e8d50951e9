// Stand-in for the platform's PCF schema class of the <ListDetailPanel> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class ListDetailPanelNode extends AbstractPanelDefNode {
    public static final XMLAttributeDeclaration<String> SELECTION_NAME =
            new XMLAttributeDeclaration<>(ListDetailPanelNode.class, "selectionName", String.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> SELECTION_TYPE =
            new XMLAttributeDeclaration<>(ListDetailPanelNode.class, "selectionType", XMLTypeRefExpression.class, false);
    public static final XMLChildListDeclaration<PanelRefNode> PANEL_REFS =
            new XMLChildListDeclaration<>(ListDetailPanelNode.class, "PanelRef", PanelRefNode.class);
    public static final XMLChildListDeclaration<AbstractPanelDefNode> PANELS =
            new XMLChildListDeclaration<>(ListDetailPanelNode.class, null, AbstractPanelDefNode.class);

    public ListDetailPanelNode() {
        super("ListDetailPanel");
    }

    public static String getClassDescription() {
        return "List Detail Panel element";
    }
}
