// Stand-in for the platform's typelist metadata schema node InternalTypelistExtensionNode (<internaltypelistextension> element).
package com.elnovio.commons.metadata.schema.typelists2;

import javax.xml.namespace.QName;

public class InternalTypelistExtensionNode extends TypelistExtensionNodeBase {
    public static final QName ELEMENT_NAME = new QName("internaltypelistextension");

    public InternalTypelistExtensionNode() {
        super(ELEMENT_NAME);
    }
}
