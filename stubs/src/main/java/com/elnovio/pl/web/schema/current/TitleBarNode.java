// Stand-in for the platform's PCF schema class of the <TitleBar> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class TitleBarNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> TITLE =
            new XMLAttributeDeclaration<>(TitleBarNode.class, "title", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> SUBTITLE =
            new XMLAttributeDeclaration<>(TitleBarNode.class, "subtitle", XMLGosuExpression.class, false);

    public TitleBarNode() {
        super("TitleBar");
    }

    public static String getClassDescription() {
        return "Title Bar element";
    }
}
