// Stand-in for the platform's PCF schema attributes of elements that act on an iterator (the "iterator" reference).
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.IteratorRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public interface IteratorRefAttributes {
    XMLAttributeDeclaration<IteratorRefExpression> ITERATOR =
            new XMLAttributeDeclaration<>(IteratorRefAttributes.class, "iterator", IteratorRefExpression.class, false);
}
