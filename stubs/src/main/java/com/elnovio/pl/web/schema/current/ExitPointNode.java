// Stand-in for the platform's PCF schema class of the <ExitPoint> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ExitPointNode extends AbstractTopElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> URL =
            new XMLAttributeDeclaration<>(ExitPointNode.class, "url", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<ExitPointParameterNode> EXIT_POINT_PARAMETERS =
            new XMLChildListDeclaration<>(ExitPointNode.class, "ExitPointParameter", ExitPointParameterNode.class);

    public ExitPointNode() {
        super("ExitPoint");
    }

    public static String getClassDescription() {
        return "Exit Point element";
    }
}
