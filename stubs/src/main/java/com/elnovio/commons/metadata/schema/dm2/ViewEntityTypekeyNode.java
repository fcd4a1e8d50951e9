// Stand-in for the platform's entity metadata schema node ViewEntityTypekeyNode (<viewEntityTypekey> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ViewEntityTypekeyNode extends FieldNodeBase {
    public static final QName ELEMENT_NAME = new QName("viewEntityTypekey");
    public static final XMLAttributeDeclaration<String> PATH =
        new XMLAttributeDeclaration<>(ViewEntityTypekeyNode.class, "path", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(ViewEntityTypekeyNode.class, "desc", String.class, false);

    public ViewEntityTypekeyNode() {
        super(ELEMENT_NAME);
    }
}
