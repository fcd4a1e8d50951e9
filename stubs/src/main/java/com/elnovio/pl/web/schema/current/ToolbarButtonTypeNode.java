// Stand-in for the platform's PCF schema base class ToolbarButtonTypeNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public abstract class ToolbarButtonTypeNode extends AbstractToolbarButtonNode {
    public static final XMLChildListDeclaration<AbstractMenuElementNode> MENU_ITEMS =
            new XMLChildListDeclaration<>(ToolbarButtonTypeNode.class, null, AbstractMenuElementNode.class);
    public static final XMLChildElementDeclaration<DetailViewPanelNode> DETAIL_VIEW_PANEL =
            new XMLChildElementDeclaration<>(ToolbarButtonTypeNode.class, "DetailViewPanel", DetailViewPanelNode.class);

    protected ToolbarButtonTypeNode(String elementName) {
        super(elementName);
    }
}
