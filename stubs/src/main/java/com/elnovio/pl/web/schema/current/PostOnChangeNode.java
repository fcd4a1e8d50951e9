// Stand-in for the platform's PCF schema class of the <PostOnChange> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class PostOnChangeNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> ON_CHANGE =
            new XMLAttributeDeclaration<>(PostOnChangeNode.class, "onChange", XMLGosuExpression.class, false);

    public PostOnChangeNode() {
        super("PostOnChange");
    }

    public static String getClassDescription() {
        return "Post On Change element";
    }
}
