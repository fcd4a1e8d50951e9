// Stand-in for the platform's PCF schema class of the <DetailViewPanel> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class DetailViewPanelNode extends AbstractPanelDefNode {
    public static final XMLAttributeDeclaration<Boolean> INLINE =
            new XMLAttributeDeclaration<>(DetailViewPanelNode.class, "inline", Boolean.class, false);
    public static final XMLChildElementDeclaration<LayoutNode> LAYOUT =
            new XMLChildElementDeclaration<>(DetailViewPanelNode.class, "Layout", LayoutNode.class);
    public static final XMLChildElementDeclaration<InputHeaderSectionNode> INPUT_HEADER_SECTION =
            new XMLChildElementDeclaration<>(DetailViewPanelNode.class, "InputHeaderSection", InputHeaderSectionNode.class);
    public static final XMLChildListDeclaration<InputColumnNode> INPUT_COLUMNS =
            new XMLChildListDeclaration<>(DetailViewPanelNode.class, "InputColumn", InputColumnNode.class);
    public static final XMLChildElementDeclaration<InputFooterSectionNode> INPUT_FOOTER_SECTION =
            new XMLChildElementDeclaration<>(DetailViewPanelNode.class, "InputFooterSection", InputFooterSectionNode.class);

    public DetailViewPanelNode() {
        super("DetailViewPanel");
    }

    public static String getClassDescription() {
        return "Detail View Panel element";
    }
}
