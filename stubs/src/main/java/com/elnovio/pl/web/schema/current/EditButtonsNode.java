// Stand-in for the platform's PCF schema class of the <EditButtons> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class EditButtonsNode extends AbstractToolbarButtonNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> EDIT_LABEL =
            new XMLAttributeDeclaration<>(EditButtonsNode.class, "editLabel", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> EDIT_VISIBLE =
            new XMLAttributeDeclaration<>(EditButtonsNode.class, "editVisible", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> UPDATE_LABEL =
            new XMLAttributeDeclaration<>(EditButtonsNode.class, "updateLabel", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> UPDATE_VISIBLE =
            new XMLAttributeDeclaration<>(EditButtonsNode.class, "updateVisible", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> CANCEL_LABEL =
            new XMLAttributeDeclaration<>(EditButtonsNode.class, "cancelLabel", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> CANCEL_VISIBLE =
            new XMLAttributeDeclaration<>(EditButtonsNode.class, "cancelVisible", XMLGosuExpression.class, false);

    public EditButtonsNode() {
        super("EditButtons");
    }

    public static String getClassDescription() {
        return "Edit Buttons element";
    }
}
