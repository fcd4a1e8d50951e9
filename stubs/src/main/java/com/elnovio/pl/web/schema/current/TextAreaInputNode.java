// Stand-in for the platform's PCF schema class of the <TextAreaInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class TextAreaInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<Integer> NUM_ROWS =
            new XMLAttributeDeclaration<>(TextAreaInputNode.class, "numRows", Integer.class, false);

    public TextAreaInputNode() {
        super("TextAreaInput");
    }

    public static String getClassDescription() {
        return "Text Area Input element";
    }
}
