// Stand-in for the platform's PCF schema class of the <ReferencedWidget> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.WidgetRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ReferencedWidgetNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<WidgetRefExpression> WIDGET =
            new XMLAttributeDeclaration<>(ReferencedWidgetNode.class, "widget", WidgetRefExpression.class, false);

    public ReferencedWidgetNode() {
        super("ReferencedWidget");
    }

    public static String getClassDescription() {
        return "Referenced Widget element";
    }
}
