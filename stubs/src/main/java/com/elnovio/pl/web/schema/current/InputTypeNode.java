// Stand-in for the platform's PCF schema base class InputTypeNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public abstract class InputTypeNode extends AbstractInputNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(InputTypeNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<Boolean> BOLD_LABEL =
            new XMLAttributeDeclaration<>(InputTypeNode.class, "boldLabel", Boolean.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> REQUIRED =
            new XMLAttributeDeclaration<>(InputTypeNode.class, "required", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> EDITABLE =
            new XMLAttributeDeclaration<>(InputTypeNode.class, "editable", XMLGosuExpression.class, false);
    public static final XMLChildElementDeclaration<ReflectNode> REFLECT =
            new XMLChildElementDeclaration<>(InputTypeNode.class, "Reflect", ReflectNode.class);
    public static final XMLChildElementDeclaration<PostOnChangeNode> POST_ON_CHANGE =
            new XMLChildElementDeclaration<>(InputTypeNode.class, "PostOnChange", PostOnChangeNode.class);

    protected InputTypeNode(String elementName) {
        super(elementName);
    }
}
