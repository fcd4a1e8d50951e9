// Stand-in for the platform's PCF schema base class InputColumnTypeNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public abstract class InputColumnTypeNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<Integer> LABEL_WIDTH =
            new XMLAttributeDeclaration<>(InputColumnTypeNode.class, "labelWidth", Integer.class, false);
    public static final XMLChildListDeclaration<AbstractInputNode> INPUTS =
            new XMLChildListDeclaration<>(InputColumnTypeNode.class, null, AbstractInputNode.class);

    protected InputColumnTypeNode(String elementName) {
        super(elementName);
    }
}
