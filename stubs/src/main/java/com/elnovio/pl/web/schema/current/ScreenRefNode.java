// Stand-in for the platform's PCF schema class of the <ScreenRef> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ScreenRefNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> DEF =
            new XMLAttributeDeclaration<>(ScreenRefNode.class, "def", XMLGosuExpression.class, false);

    public ScreenRefNode() {
        super("ScreenRef");
    }

    public static String getClassDescription() {
        return "Screen Ref element";
    }
}
