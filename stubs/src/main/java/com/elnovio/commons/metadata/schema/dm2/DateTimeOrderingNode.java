// Stand-in for the platform's entity metadata schema node DateTimeOrderingNode (<datetimeordering> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class DateTimeOrderingNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("datetimeordering");
    public static final XMLAttributeDeclaration<String> FIRSTCOLUMNNAME =
        new XMLAttributeDeclaration<>(DateTimeOrderingNode.class, "firstcolumnname", String.class, false);
    public static final XMLAttributeDeclaration<String> SECONDCOLUMNNAME =
        new XMLAttributeDeclaration<>(DateTimeOrderingNode.class, "secondcolumnname", String.class, false);

    public DateTimeOrderingNode() {
        super(ELEMENT_NAME);
    }
}
