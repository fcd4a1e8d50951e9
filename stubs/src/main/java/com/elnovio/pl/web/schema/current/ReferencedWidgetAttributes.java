// Stand-in for the platform's PCF schema child list of shared sections that name the widgets they reference.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public interface ReferencedWidgetAttributes {
    XMLChildListDeclaration<ReferencedWidgetNode> REFERENCED_WIDGETS =
            new XMLChildListDeclaration<>(ReferencedWidgetAttributes.class, "ReferencedWidget", ReferencedWidgetNode.class);
}
