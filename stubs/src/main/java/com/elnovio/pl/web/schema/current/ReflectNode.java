// Stand-in for the platform's PCF schema class of the <Reflect> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.WidgetRefsExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ReflectNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<WidgetRefsExpression> TRIGGER_IDS =
            new XMLAttributeDeclaration<>(ReflectNode.class, "triggerIds", WidgetRefsExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(ReflectNode.class, "value", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<ReflectConditionNode> REFLECT_CONDITIONS =
            new XMLChildListDeclaration<>(ReflectNode.class, "ReflectCondition", ReflectConditionNode.class);

    public ReflectNode() {
        super("Reflect");
    }

    public static String getClassDescription() {
        return "Reflect element";
    }
}
