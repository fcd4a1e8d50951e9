// Stand-in for the platform's PCF schema attributes of references that pass widgets to a shared section.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.WidgetRefsExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public interface SpecifiesReferencedWidgets {
    XMLAttributeDeclaration<WidgetRefsExpression> WIDGETS =
            new XMLAttributeDeclaration<>(SpecifiesReferencedWidgets.class, "widgets", WidgetRefsExpression.class, false);
}
