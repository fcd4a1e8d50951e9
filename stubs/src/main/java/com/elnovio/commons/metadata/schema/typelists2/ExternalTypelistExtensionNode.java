// Stand-in for the platform's typelist metadata schema node ExternalTypelistExtensionNode (<typelistextension> element).
package com.elnovio.commons.metadata.schema.typelists2;

import javax.xml.namespace.QName;

public class ExternalTypelistExtensionNode extends TypelistExtensionNodeBase {
    public static final QName ELEMENT_NAME = new QName("typelistextension");

    public ExternalTypelistExtensionNode() {
        super(ELEMENT_NAME);
    }
}
