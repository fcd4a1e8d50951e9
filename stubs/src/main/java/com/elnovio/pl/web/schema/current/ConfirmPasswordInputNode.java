// Stand-in for the platform's PCF schema class of the <ConfirmPasswordInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ConfirmPasswordInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> CONFIRM_LABEL =
            new XMLAttributeDeclaration<>(ConfirmPasswordInputNode.class, "confirmLabel", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> OLD_PASSWORD_LABEL =
            new XMLAttributeDeclaration<>(ConfirmPasswordInputNode.class, "oldPasswordLabel", XMLGosuExpression.class, false);

    public ConfirmPasswordInputNode() {
        super("ConfirmPasswordInput");
    }

    public static String getClassDescription() {
        return "Confirm Password Input element";
    }
}
