// Stand-in for the platform's PCF schema class of the <Variable> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class VariableNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> NAME =
            new XMLAttributeDeclaration<>(VariableNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> TYPE =
            new XMLAttributeDeclaration<>(VariableNode.class, "type", XMLTypeRefExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> INITIAL_VALUE =
            new XMLAttributeDeclaration<>(VariableNode.class, "initialValue", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<Boolean> RECALCULATE_ON_REFRESH =
            new XMLAttributeDeclaration<>(VariableNode.class, "recalculateOnRefresh", Boolean.class, false);

    public VariableNode() {
        super("Variable");
    }

    public static String getClassDescription() {
        return "Variable element";
    }
}
