// Stand-in for the platform's PCF schema class of the <InputSet> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class InputSetNode extends AbstractTopElementNode implements ExposeAttributes, ReferencedWidgetAttributes {
    public static final XMLChildListDeclaration<VariableNode> VARIABLES =
            new XMLChildListDeclaration<>(InputSetNode.class, "Variable", VariableNode.class);
    public static final XMLChildListDeclaration<RequireNode> REQUIRES =
            new XMLChildListDeclaration<>(InputSetNode.class, "Require", RequireNode.class);
    public static final XMLChildElementDeclaration<CodeNode> CODE =
            new XMLChildElementDeclaration<>(InputSetNode.class, "Code", CodeNode.class);
    public static final XMLChildListDeclaration<AbstractInputNode> INPUTS =
            new XMLChildListDeclaration<>(InputSetNode.class, null, AbstractInputNode.class);

    public InputSetNode() {
        super("InputSet");
    }

    public static String getClassDescription() {
        return "Input Set element";
    }
}
