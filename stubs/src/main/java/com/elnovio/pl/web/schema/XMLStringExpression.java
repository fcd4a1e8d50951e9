// Stand-in for the platform's value of a PCF attribute that holds a plain string reference (a widget or iterator id).
package com.elnovio.pl.web.schema;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLGosuExpression;

public class XMLStringExpression extends XMLGosuExpression {
    public XMLStringExpression(PLXMLNode context, String attribute, String expression) {
        super(context, attribute, expression);
    }

    public String getExpr() {
        return getExpression();
    }
}
