// Stand-in for the platform's PCF schema class of the <Verbatim> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class VerbatimNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(VerbatimNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(VerbatimNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VISIBLE =
            new XMLAttributeDeclaration<>(VerbatimNode.class, "visible", XMLGosuExpression.class, false);

    public VerbatimNode() {
        super("Verbatim");
    }

    public static String getClassDescription() {
        return "Verbatim element";
    }
}
