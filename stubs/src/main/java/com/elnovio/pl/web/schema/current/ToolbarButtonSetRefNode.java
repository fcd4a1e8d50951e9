// Stand-in for the platform's PCF schema class of the <ToolbarButtonSetRef> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.IteratorRefsExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ToolbarButtonSetRefNode extends AbstractToolbarButtonNode implements SpecifiesReferencedWidgets {
    public static final XMLAttributeDeclaration<String> TOOLBAR_BUTTON_SET_ATTRIBUTE =
            new XMLAttributeDeclaration<>(ToolbarButtonSetRefNode.class, "toolbarButtonSet", String.class, false);
    public static final XMLAttributeDeclaration<IteratorRefsExpression> ITERATORS =
            new XMLAttributeDeclaration<>(ToolbarButtonSetRefNode.class, "iterators", IteratorRefsExpression.class, false);

    public ToolbarButtonSetRefNode() {
        super("ToolbarButtonSetRef");
    }

    public static String getClassDescription() {
        return "Toolbar Button Set Ref element";
    }
}
