// Stand-in for the platform's PCF schema class of the <Screen> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class ScreenNode extends AbstractTopElementNode implements ExposeAttributes {
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(ScreenNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<RequireNode> REQUIRES =
            new XMLChildListDeclaration<>(ScreenNode.class, "Require", RequireNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(ScreenNode.class, "Code", CodeNode.class);
    public static final XMLChildElementDeclaration<TitleBarNode> TITLE_BAR =
            new XMLChildElementDeclaration<>(ScreenNode.class, "TitleBar", TitleBarNode.class);
    public static final XMLChildListDeclaration<ToolbarNode> TOOLBARS =
            new XMLChildListDeclaration<>(ScreenNode.class, "Toolbar", ToolbarNode.class);
    public static final XMLChildListDeclaration<AlertBarNode> ALERT_BARS =
            new XMLChildListDeclaration<>(ScreenNode.class, "AlertBar", AlertBarNode.class);
    public static final XMLChildListDeclaration<VerbatimNode> VERBATIMS =
            new XMLChildListDeclaration<>(ScreenNode.class, "Verbatim", VerbatimNode.class);
    public static final XMLChildListDeclaration<PanelRefNode> PANEL_REFS =
            new XMLChildListDeclaration<>(ScreenNode.class, "PanelRef", PanelRefNode.class);
    public static final XMLChildListDeclaration<PanelRowNode> PANEL_ROWS =
            new XMLChildListDeclaration<>(ScreenNode.class, "PanelRow", PanelRowNode.class);
    public static final XMLChildListDeclaration<PanelIteratorNode> PANEL_ITERATORS =
            new XMLChildListDeclaration<>(ScreenNode.class, "PanelIterator", PanelIteratorNode.class);
    public static final XMLChildListDeclaration<AbstractPanelDefNode> PANELS =
            new XMLChildListDeclaration<>(ScreenNode.class, null, AbstractPanelDefNode.class);

    public ScreenNode() {
        super("Screen");
    }

    public static String getClassDescription() {
        return "Screen element";
    }
}
