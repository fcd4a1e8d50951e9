// Stand-in for the platform's PCF schema base class AbstractPanelDefNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public abstract class AbstractPanelDefNode extends AbstractTopElementNode implements ExposeAttributes, ReferencedWidgetAttributes {
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(AbstractPanelDefNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<RequireNode> REQUIRES =
            new XMLChildListDeclaration<>(AbstractPanelDefNode.class, "Require", RequireNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(AbstractPanelDefNode.class, "Code", CodeNode.class);
    public static final XMLChildElementDeclaration<TitleBarNode> TITLE_BAR =
            new XMLChildElementDeclaration<>(AbstractPanelDefNode.class, "TitleBar", TitleBarNode.class);
    public static final XMLChildListDeclaration<ToolbarNode> TOOLBARS =
            new XMLChildListDeclaration<>(AbstractPanelDefNode.class, "Toolbar", ToolbarNode.class);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VISIBLE =
            new XMLAttributeDeclaration<>(AbstractPanelDefNode.class, "visible", XMLGosuExpression.class, false);

    protected AbstractPanelDefNode(String elementName) {
        super(elementName);
    }
}
