// Stand-in for the platform's value of a PCF attribute that names a type (parsed without context symbols).
package com.elnovio.pl.web.schema;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLGosuExpression;

public class XMLTypeRefExpression extends XMLGosuExpression {
    public XMLTypeRefExpression(PLXMLNode context, String attribute, String expression) {
        super(context, attribute, expression);
    }
}
